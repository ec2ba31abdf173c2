/*
 * Describes a live window entry; assigning feed stamps the window's private callback onto that
 * feed, and feed stays out of data-class equality.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.LiveFeed

data class LiveWindow(
        val id: String,
        val usign: String,
        val sn: String,
        val listName: String,
        val liveId: String,
        val loading: String,
        val banner: String,
        val title: String,
        private val callback: String
) {
    var feed: LiveFeed? = null
        set(value) {
            value?.callback = callback
            field = value
        }
}
