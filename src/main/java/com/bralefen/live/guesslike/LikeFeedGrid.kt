/*
 * Guess-like item wrapping a live feed with follow state and optional title.
 */
package com.bralefen.live.guesslike

import com.bralefen.bean.feed.LiveFeed

data class LikeFeedGrid(
    val isFollowed: Boolean,
    val liveFeed: LiveFeed,
    val title: String?
) : LiveGuessLikeItem()
