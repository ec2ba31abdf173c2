package com.bralefen.feeds.watched

import com.bralefen.feeds.IGetFeed
import com.bralefen.feeds.LinearFeed

/**
 * A row of a watched (liked, reposted, voted) list.
 */
abstract class WatchedFeedItem : IGetFeed {
    abstract fun getLinearFeed(): LinearFeed?

    override fun getFeed(): LinearFeed? = getLinearFeed()
}
