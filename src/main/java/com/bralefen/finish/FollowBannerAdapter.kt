/*
 * Shows followed feeds as banner pages, turning each page into a feed grid card and reporting
 * shown items to a display statistic manager. The manager is fetched and marked selected in init,
 * before any page is bound. onBindView builds a fresh grid holder for each page and styles it.
 * Only BaseFocusFeed items are converted into a two-span grid model and bound. onItemShown passes
 * each shown item's tjdot to the manager.
 */
package com.bralefen.finish

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchesListActivity
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.staggeredfeed.toFeedItem
import com.bralefen.views.banner.BannerAdapter
import com.qihoo.qchatkit.R

class FollowBannerAdapter : BannerAdapter<BaseFeed>() {

    /**
     * Written only in init; callers can read it, and onItemShown reaches it through a safe call.
     */
    var statisticManager: DisplayStatisticManager? = null
        private set

    init {
        // The manager is fetched by tag; it reports each shown dot once. The banner's list is on
        // screen while the adapter exists, so its shown dots count as selected.
        statisticManager = DisplayStatisticRouter.getManager("follow_feeds_tjdot_tag").apply {
            setSelected(true)
        }
    }

    override fun getLayoutId(): Int {
        // The page layout comes from this R class, while the content container id at 44 comes from
        // the qchatkit R class.
        return com.kailintv.xiaotuailiao.R.layout.item_follow_banner
    }

    override fun onBindView(
        root: View,
        position: Int,
        item: BaseFeed?
    ) {
        val constraintLayout = root.findViewById<ConstraintLayout>(R.id.content_container)
        val holderNickNameLayout = root.findViewById<View>(com.kailintv.xiaotuailiao.R.id.nickname_layout)
        // A new holder is built on every bind, so the click handler captures the item and position
        // of this call. A tap opens a live only; on another feed (a replay) it opens nothing.
        val viewHolder = createFeedGridViewHolder(constraintLayout, init = {
            onClick {
                // The page position fills three argument slots, and the source tags and flags are
                // fixed values, so every tap from this banner is tagged the same way.
                val slideIntent = WatchesListActivity.WatchIntent.createSlideIntent(
                    root.context,
                    (item as? LiveFeed ?: return@onClick),
                    "watch_finish",
                    position,
                    "follow_feeds_tag",
                    position,
                    true,
                    "",
                    "看播结束页",
                    item.reason,
                    position,
                    false
                )
                // The back flag is set on the intent before it is started, so the flag travels
                // with the launch.
                WatchesListActivity.WatchIntent.setLivingBackFlag(false, slideIntent)
                root.context.startActivity(slideIntent)
            }
        }).apply {
            // The fixed text sizes come after the default style calls, so they replace any size
            // those calls set.
            applyTextStyle(rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
            applyCityLayout(leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
            rightCornerText.setTextSize(11f)
            leftCornerTextAbove1.setTextSize(10f)
            leftCornerText.setTextSize(10f)
        }
        // A null item or one that is not a BaseFocusFeed still gets the click handler and text
        // styles, but no data is bound and the nickname layout keeps its visibility.
        if (item is BaseFocusFeed) {
            val feedItem = item.toFeedItem()
            holderNickNameLayout.setVisibility(View.GONE)
            // Two spans give the card the sizing of a two-column grid cell.
            val gridItemState = createFeedGridViewModel(feedItem, spanCount = 2)
            viewHolder.apply {
                bind(gridItemState, false)
                // Called after bind, so it works on the data that was just bound.
                onIndexChanged(AppEnvLite.getContext().resources.getColor(R.color.color_black_alpha_70))
            }
        }

    }

    /**
     * Uses the item itself rather than a position, so a page shown again reports the same tjdot.
     */
    override fun onItemShown(item: BaseFeed) {
        statisticManager?.onViewAppear2(item.tjdot)
    }
}
