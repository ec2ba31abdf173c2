/*
 * Binds a palroom list feed by passing it, with the live-feed listener, to PalRoomView, and calls
 * makeFullSpan on that view on every bind.
 */
package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.PalRoomListLiveFeed
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.sub.audio.palroom.PalRoomView

class PalRoomViewHolder(private val palRoomView: PalRoomView, private val listener: LiveFeedViewHolder.Listener?) :
    AudioFeedViewHolder<PalRoomListLiveFeed>(palRoomView) {
    override fun bind(palRoomFeed: PalRoomListLiveFeed) {
        palRoomView.bindFeed(palRoomFeed, listener)
        makeFullSpan(palRoomView)
    }
}
