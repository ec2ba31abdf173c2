/*
 * Binds a LiveFeed into a shared feed-grid cell inside a ConstraintLayout and forwards taps to an
 * optional Listener. The grid holder is created once per view holder with fixed corner-text
 * styling. Each bind stores the feed and pushes its grid model into that holder.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class LiveFeedViewHolder(view: ConstraintLayout, val listener: Listener?) : AudioFeedViewHolder<LiveFeed>(view) {

    private val view: ConstraintLayout = view

    interface Listener {
        fun onItemClick(view: View, position: Int, feed: LiveFeed, source: String?)
        fun onBannerClick(item : BannerItem, position: Int)
    }

    companion object {
        private val layoutRes = R.layout.item_audio_live_feed
        fun getLayoutRes(): Int = layoutRes
    }

    var feed: LiveFeed? = null
        private set
    var source: String? = null

    /**
     * The click lambda reads feed and adapterPosition when the tap happens. A tap before the first
     * bind is ignored, and a tap after rebinding reports the newest item and position.
     */
    private val gridHolder = createFeedGridViewHolder(view, true) {
        onClick {
            feed?.run { listener?.onItemClick(it, adapterPosition, this, source) }
        }
    }.apply {
        applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
        applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
    }

    override fun bind(item: LiveFeed) {
        feed = item

        val model = item.toFeedGridViewModel()
        gridHolder.bind(model, false)
    }
}
