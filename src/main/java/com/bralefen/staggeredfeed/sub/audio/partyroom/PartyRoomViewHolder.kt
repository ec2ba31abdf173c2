package com.bralefen.staggeredfeed.sub.audio.partyroom

import android.view.View
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.FeedViewHolder

/** A row of the party-room list, bound to its feed and its place in the list. */
abstract class PartyRoomViewHolder<T : BaseFeed>(view: View) : FeedViewHolder(view) {
    abstract fun bindData(item: T, position: Int)
}
