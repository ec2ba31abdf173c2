/*
 * Shows a row of activity banners in the party room list. The banner holder is created once per
 * view, with an exposure callback that passes each exposed item and its index to the listener, or
 * drops it when the listener is null. Each bind sets the row's padding by position and replaces
 * the banner items with ones built from the feed's cards.
 */
package com.bralefen.staggeredfeed.sub.audio.partyroom

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.advertmanager.AdConstant
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerViewHolder
import com.bralefen.feeds.banner.create
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.staggeredfeed.toBannerItems
import com.bralefen.utils.DisplayUtils

/**
 * 活动横幅
 */
class ActivityBannerFeedViewHolder(view: ConstraintLayout,
                                   val listener: LiveFeedViewHolder.Listener?) :
    PartyRoomViewHolder<ActivityBannerFeed>(view) {
    private val rootLayout = view
    private val bannerHolder =
        create(view, object : BannerViewHolder.Exposure {
            override fun onExposure(item: BannerItem, index: Int) {
                listener?.onBannerExposure(item, index)
            }
        })

    override fun bindData(item: ActivityBannerFeed, position: Int) {
        makeFullSpan(rootLayout)

        // Row 0 gets only the 3dp bottom padding. Every other row gets 3dp at both top and bottom.
        val padding = DisplayUtils.dpToPx(3F)
        // 首项不留顶部间距
        if (position == 0) {
            (rootLayout as? ConstraintLayout)?.setPadding(0, 0, 0, padding)
        } else {
            (rootLayout as? ConstraintLayout)?.setPadding(0, padding, 0, padding)
        }

        // The items are replaced on every bind; AdConstant.TJDOT_PREFIX is each banner's page.
        bannerHolder.setItems(toBannerItems(item.cards, AdConstant.TJDOT_PREFIX))
    }

    companion object {
        /**
         * The adapter inflates this layout for view type 4 and casts its root to ConstraintLayout,
         * so the root must be one.
         */
        val layoutRes = R.layout.item_party_room_activity_banner
    }
}
