/*
 * Maps a VideoFeed to a FeedGridViewModel, formatting watches with formatCountText and fixing four
 * middle arguments to null or false.
 */
@file:JvmName("VideoChannelAdapterKt")

package com.bralefen.staggeredfeed.sub.video

import com.bralefen.bean.feed.VideoFeed
import com.bralefen.feed.list.formatCountText
import com.bralefen.feeds.grid.FeedGridViewHolder

fun VideoFeed.toGridViewModel() = FeedGridViewHolder.FeedGridViewModel(
    image,
    corner_full,
    rtop,
    formatCountText(watches),
    displayText,
    corner_small,
    null,
    null,
    false,
    false,
    width,
    height
)
