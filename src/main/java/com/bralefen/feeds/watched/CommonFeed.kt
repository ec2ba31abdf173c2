/*
 * Wraps a focus feed and its show config as an item of the watched list. It builds one LinearFeed
 * at construction, with a null second argument, and returns that same instance on every call.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearFeed
import com.bralefen.feeds.LinearShowConfig

class CommonFeed(val focusFeed: BaseFocusFeed,
                 private val showConfig: LinearShowConfig)
    : WatchedFeedItem() {
    private val linearFeed = LinearFeed(focusFeed, null, showConfig)

    override fun getLinearFeed(): LinearFeed? {
        return linearFeed
    }

    /**
     * Equality and the hash use only focusFeed and showConfig, so two wrappers of equal feeds with
     * the same config are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonFeed) return false

        if (focusFeed != other.focusFeed) return false
        if (showConfig != other.showConfig) return false

        return true
    }

    override fun hashCode(): Int {
        var result = focusFeed.hashCode()
        result = 31 * result + showConfig.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommonFeed(focusFeed=$focusFeed, showConfig=$showConfig)"
    }
}
