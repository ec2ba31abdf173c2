package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import com.bralefen.bean.DividerFeed
import com.bralefen.bean.RecommendFollowFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VoiceAnchorFeed
import com.bralefen.feeds.IGetFeed
import com.bralefen.feeds.LinearFeed
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig

/**
 * One row of the followed-rooms list: a room, a group of recommended rooms, a headline, a divider,
 * a voice anchor, or any other feed shown as a plain linear item. linearFeed() is the row's feed
 * for the list (null for rows that are not a single feed); it also dedupes the next page.
 */
sealed class SealedFocusRoomItemFeed : IGetFeed {
    abstract fun linearFeed(): LinearFeed?

    override fun getFeed(): LinearFeed? = linearFeed()

    data class LiveItemFeed(val feed: LiveFeed) : SealedFocusRoomItemFeed() {
        val liveFeed: LiveFeed get() = feed

        override fun linearFeed() = LinearFeed(feed, LinearFeedState(false, false), LinearShowConfig.DEFAULT)
    }

    data class RecommendFeed(val feed: RecommendFollowFeed) : SealedFocusRoomItemFeed() {
        val recommendFeed: RecommendFollowFeed get() = feed

        override fun linearFeed(): LinearFeed? = null
    }

    data class HeadLineItemFeed(val feed: HeadLineFeed) : SealedFocusRoomItemFeed() {
        override fun linearFeed() = LinearFeed(feed, LinearFeedState(false, false), LinearShowConfig.DEFAULT)
    }

    data class DividerItemFeed(val feed: DividerFeed) : SealedFocusRoomItemFeed() {
        override fun linearFeed(): LinearFeed? = null
    }

    data class VoiceItemFeed(val feed: VoiceAnchorFeed) : SealedFocusRoomItemFeed() {
        override fun linearFeed(): LinearFeed? = null
    }

    data class CommonLinearFeedItem(val linear: LinearFeed) : SealedFocusRoomItemFeed() {
        override fun linearFeed() = linear
    }
}
