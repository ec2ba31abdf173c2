/*
 * Wraps a live feed as a list item, exposing its relate id for deduplication and the feed for
 * playback.
 */
package com.bralefen.main.focus

import com.bralefen.bean.feed.LiveFeed

sealed class GuessLikeItem {
    abstract val relateId: String?
    abstract val feed: LiveFeed?

    data class Lives(val liveFeed: LiveFeed) : GuessLikeItem() {
        override val relateId: String?
            get() = liveFeed.relateid
        override val feed: LiveFeed?
            get() = liveFeed
    }
}
