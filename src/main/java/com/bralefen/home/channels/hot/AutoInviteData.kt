/*
 * Immutable value pairing a url with an icon string, compared by value.
 */
package com.bralefen.home.channels.hot

data class AutoInviteData(val url: String, val icon: String)
