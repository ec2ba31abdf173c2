/*
 * Request parameters for a live-window feed: a list name and an optional offset.
 */
package com.bralefen.home.channels.hot

data class LiveWindowFeedParam(val listName: String, val offset: String? = null)
