/*
 * Holds the inputs for loading one page of the hot feed, including the feeds already shown.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed

data class HotFeedParams(
    val name: String,
    val offset: String? = null,
    val real_feeds: Int = 0,
    val currentFeeds: List<BaseFeed> = emptyList(),
    val num: Int = 40,
    val isRefresh: Boolean = false,
) {
    fun hasOffset(): Boolean {
        // Null, empty and whitespace-only offsets all count as no offset.
        return !offset.isNullOrBlank()
    }
}
