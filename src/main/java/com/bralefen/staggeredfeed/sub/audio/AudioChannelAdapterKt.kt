/*
 * Converts a LiveFeed into the grid holder's view model by position. It copies the image, corner
 * labels, author nickname and size, and formats current_heat as a popularity string; two nulls and
 * two falses fill the remaining slots.
 */
@file:JvmName("AudioChannelAdapterKt")

package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.feeds.grid.FeedGridViewHolder

fun LiveFeed.toFeedGridViewModel(): FeedGridViewHolder.FeedGridViewModel {
    return FeedGridViewHolder.FeedGridViewModel(
        image,
        corner_full,
        rtop,
        formatPopularityWithSizes(current_heat),
        author.nickname,
        corner_small,
        null,
        null,
        false,
        false,
        width,
        height
    )
}
