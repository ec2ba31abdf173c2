/*
 * Maps a live feed to the grid view model and builds a new model on each read. The popularity text
 * comes from formatPopularityWithSizes applied to current_heat, and the remaining slots are fixed
 * to null or false.
 */
@file:JvmName("PartyRoomAdapterKt")

package com.bralefen.staggeredfeed.sub.audio.partyroom

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.feeds.grid.FeedGridViewHolder

val LiveFeed.toGridViewModel: FeedGridViewHolder.FeedGridViewModel
    get() = FeedGridViewHolder.FeedGridViewModel(
        this.image,
        this.corner_full,
        this.rtop,
        formatPopularityWithSizes(this.current_heat),
        this.author.nickname,
        this.corner_small,
        null,
        null,
        false,
        false,
        this.width,
        this.height
    )
