/*
 * Immutable data for one dispatch channel: duration, mask URL, grid items and live feeds.
 */
package com.bralefen.feeds.dispatch.recyclers

import com.bralefen.bean.feed.LiveFeed

data class TopDispatchChannelModel(
        val duration: Int,
        val maskUrl: String,
        val feeds: List<TopDispatchItem>,
        val liveFeeds: List<LiveFeed>)
