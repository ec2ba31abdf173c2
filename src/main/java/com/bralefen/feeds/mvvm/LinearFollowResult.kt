package com.bralefen.feeds.mvvm

import com.bralefen.bean.feed.BaseFocusFeed

/**
 * A follow from a card's header went through: feed is the card whose author is now followed.
 */
data class LinearFollowResult(val feed: BaseFocusFeed)
