/*
 * Shows one live feed as a grid tile. The tile holder is built once, and its corner texts are
 * styled with the default show config. The click handler reads the most recently bound feed at
 * click time, so a click reports the item shown now together with the holder's current adapter
 * position.
 */
package com.bralefen.staggeredfeed.sub.audio.partyroom

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class LiveFeedViewHolder(view: ConstraintLayout, val listener: Listener?) :
    PartyRoomViewHolder<LiveFeed>(view) {
    private val rootLayout = view

    /**
     * Stays null until the first bind. The adapter reads its tjdot for show and hide statistics.
     */
    var currentFeed: LiveFeed? = null
        private set

    private val feedGridViewHolder: FeedGridViewHolder

    init {
        feedGridViewHolder = createFeedGridViewHolder(view, true) {
            onClick { v ->
                val item = currentFeed
                // A click that arrives before any feed is bound is ignored.
                if (item != null) {
                    listener?.onItemClick(v, adapterPosition, item)
                }
            }
        }
        applyTextStyle(feedGridViewHolder.rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
        applyCityLayout(feedGridViewHolder.leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
    }

    override fun bindData(item: LiveFeed, position: Int) {
        currentFeed = item
        feedGridViewHolder.bind(item.toGridViewModel, false)
    }

    interface Listener {
        fun onItemClick(view: View, position: Int, item: LiveFeed)
        fun onBannerExposure(item: BannerItem, position: Int)
    }

    companion object {
        val layoutRes = R.layout.item_party_room_live_feed
    }
}
