/*
 * Wraps a VoiceAnchorView as a followed-rooms row: create builds it full-width with the adapter's
 * listener, bind hands the feed's users to the view, and both stop and release stop the voices of
 * the cards on screen.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.ViewGroup

/** The followed-rooms list's voice anchors row (VoiceAnchorView). */
class VoiceAnchorHolder(private val view: VoiceAnchorView) : FocusRoomViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, listener: FocusRoomAdapter.Listener?): VoiceAnchorHolder {
            return VoiceAnchorHolder(VoiceAnchorView(parent.context, listener).apply {
                // The row spans its parent's width; its height follows the cards.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
    }

    fun bind(voiceFeed: SealedFocusRoomItemFeed.VoiceItemFeed, position: Int) {
        view.setUsers(voiceFeed.feed.users)
    }

    fun stop() {
        view.stop()
    }

    fun release() {
        view.stop()
    }
}
