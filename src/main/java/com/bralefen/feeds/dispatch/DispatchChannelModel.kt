/*
 * Holds one channel's header texts, per-page duration and feed list.
 */
package com.bralefen.feeds.dispatch

import com.bralefen.feeds.dispatch.recyclers.DispatchItem

data class DispatchChannelModel(
    val title: String,
    val subTitle: String,
    val duration: Int,
    val feeds: List<DispatchItem>
)
