package com.bralefen.staggeredfeed.sub.video

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.feedGridView
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.applyLayout
import com.bralefen.staggeredfeed.applyLiveFeedShowConfig
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class ChannelVideoViewHolder(private val view: ConstraintLayout, val listener: Listener) : AbstractChannelVideoViewHolder(view) {

    interface Listener {
        fun onItemClick(view: View, pos: Int, sub: ChannelVideo)
    }

    companion object {
        val layoutId = R.layout.channel_video_item
    }

    /**
     * Clicks are ignored until an item has been bound. The position is read at click time.
     */
    private val feedGridViewHolder = feedGridView(view, true) {
        onClick { v ->
            currentItem?.run {
                listener.onItemClick(v, adapterPosition, this)
            }
        }
    }.apply {
        // The default show config is applied once at construction, not on every bind.
        rightCornerText.applyLiveFeedShowConfig(ShowConfig.DEFAULE_SHOWCONFIG)
        leftCornerTextAbove1.applyLayout(ShowConfig.DEFAULE_SHOWCONFIG)
    }

    override fun bind(item: AbstractChannelVideo) {
        (item as? ChannelVideo)?.also {
            currentItem = it
            feedGridViewHolder.onBind(toGridViewModel(it.videoFeed), false)
        }
    }

    var currentItem: ChannelVideo? = null
}
