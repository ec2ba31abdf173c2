/*
 * Read-only view of a wrapped live feed page; each property reads the wrapper again on every
 * access.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.FeedListWrapper
import com.bralefen.bean.feed.LiveFeed

class LiveWindowFeedList(
        private val listWrapper: FeedListWrapper<List<LiveFeed>>
) {
    val feeds: List<LiveFeed>
        get() = listWrapper.data
    val hasMore: Boolean
        get() = listWrapper.more
    val nextCursor: String?
        get() = listWrapper.offset
}
