/*
 * Holder for live-room items. create builds a FeedGridView wired to the adapter listener and
 * marked as being in the focus room, and bind hands the item's feed to that view.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.View
import android.view.ViewGroup
import com.bralefen.main.feed.stagged.component.FeedGridView

class LiveFeedHolder(private val view: View) : FocusRoomViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, listener: FocusRoomAdapter.Listener?): LiveFeedHolder {
            return FeedGridView(parent.context).apply {
                setListener(listener)
                setInFocusRoom(true)
            }.let { LiveFeedHolder(it) }
        }
    }

    fun bind(liveFeedItem: SealedFocusRoomItemFeed.LiveItemFeed) {
        // If the view is not a FeedGridView, bind does nothing.
        val feed = liveFeedItem.feed
        (view as? FeedGridView)?.bindFeed(feed)

    }
}
