/*
 * Binds a ChannelVideo into a feed grid view holder and reports clicks to a listener. bind stores
 * the item in currentItem before binding its grid model. The click handler reads currentItem
 * together with the holder's adapter position, so clicks before the first ChannelVideo bind do
 * nothing.
 */
package com.bralefen.staggeredfeed.sub.video

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class ChannelVideoViewHolder(private val view: ConstraintLayout, val listener: Listener) : AbstractChannelVideoViewHolder(view) {

    interface Listener {
        fun onItemClick(view: View, pos: Int, sub: ChannelVideo)
    }

    companion object {
        val layoutId = R.layout.channel_video_item
    }

    private val feedGridViewHolder = createFeedGridViewHolder(view, true) {
        onClick { v ->
            currentItem?.run {
                listener.onItemClick(v, adapterPosition, this)
            }
        }
    }.apply {
        applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
        applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
    }

    /**
     * Items that are not a ChannelVideo are ignored, and currentItem keeps its previous value.
     */
    override fun bind(item: AbstractChannelVideo) {
        (item as? ChannelVideo)?.also {
            currentItem = it
            feedGridViewHolder.bind(it.videoFeed.toGridViewModel(), false)
        }
    }

    var currentItem: ChannelVideo? = null
}
