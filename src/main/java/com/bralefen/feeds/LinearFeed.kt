package com.bralefen.feeds

import com.bralefen.bean.feed.BaseFocusFeed

/**
 * A focus feed with the state and show config its linear item view is bound with.
 */
data class LinearFeed(
    val baseFeed: BaseFocusFeed,
    val state: LinearFeedState?,
    val config: LinearShowConfig
)
