/*
 * Holds a list of live feeds together with an integer position.
 */
package com.bralefen.live.guesslike

import com.bralefen.bean.feed.LiveFeed

data class LiveFeedData(
    val position: Int,
    val list: List<LiveFeed>,
)
