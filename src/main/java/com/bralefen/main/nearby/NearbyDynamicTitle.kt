/*
 * Immutable holder of one title string, with a fixed default text.
 */
package com.bralefen.main.nearby

data class NearbyDynamicTitle(val title:String = "附近动态")
