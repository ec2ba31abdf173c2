package com.bralefen.feeds

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed

/**
 * A linear feed item view (text, video, voice, vote): bound with a feed, its saved state and the
 * show config, and asked for its feed and current state.
 */
interface FocusFeedUpdateInterface {
    fun getFeed(): BaseFeed?

    fun bindFeed(feed: BaseFocusFeed?, state: LinearFeedState?, config: LinearShowConfig?, position: Int)

    fun getFeedState(): LinearFeedState
}
