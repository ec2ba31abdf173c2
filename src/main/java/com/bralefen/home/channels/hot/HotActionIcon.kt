/*
 * Value holding an icon image, its target, and an optional name.
 */
package com.bralefen.home.channels.hot

data class HotActionIcon(val image: String, val target: String, val name: String?)
