/*
 * Holds source values plus lambdas that read the video list, offset and more-flag on each call.
 */
package com.bralefen.feeds.mvvm

import com.bralefen.bean.feed.BaseFeed

data class VideoCoverParams(
    val tag: String,
    val videoFrom: Int,
    val from: String,
    val getVideoList: () -> List<BaseFeed>,
    val getOffset: () -> String?,
    val hasMore: () -> Boolean
)
