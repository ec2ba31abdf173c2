/*
 * Groups a live window's feeds, request params, more flag and window into one value. The value is
 * compared by hand-written equals and hashCode, which use the same five fields, so equal wrappers
 * always hash alike.
 */
package com.bralefen.home.channels.hot.livewindow

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.hot.LiveWindow
import com.bralefen.home.channels.hot.LiveWindowFeedParam

class LiveWindowFeedWrapper(
        private val windowFeed: LiveFeed,
        val feeds: List<LiveFeed>,
        val params: LiveWindowFeedParam,
        val isMore: Boolean,
        val liveWindow: LiveWindow) {

    /**
     * Read at construction, so an empty feeds list makes the constructor throw.
     */
    val firstFeed: LiveFeed = feeds[0]

    /**
     * firstFeed is left out of the comparison because it is derived from feeds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveWindowFeedWrapper) return false

        if (windowFeed != other.windowFeed) return false
        if (feeds != other.feeds) return false
        if (params != other.params) return false
        if (isMore != other.isMore) return false
        if (liveWindow != other.liveWindow) return false

        return true
    }

    override fun hashCode(): Int {
        var result = windowFeed.hashCode()
        result = 31 * result + feeds.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + (if (isMore) 1 else 0)
        result = 31 * result + liveWindow.hashCode()
        return result
    }


    override fun toString(): String {
        return "LiveWindowFeedWrapper(windowFeed=$windowFeed, feeds=$feeds, params=$params, more=$isMore, liveWindow=$liveWindow)"
    }
}
