/*
 * Shows one popular-party feed entry as either a grid card or a "more" label, chosen by
 * popularPartyItemtype. The init block builds a PopularPartyFeedGridViewHolder on the view, routes
 * its clicks to the listener with the current feed, position and title, and restyles the corner
 * texts once. bind stores the item and switches which of the two views is visible. It then either
 * fills the card or points the label's click at the party room screen.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.bean.feed.PopularPartyItemLiveFeed
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.PopularPartyFeedGridViewHolder
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.DisplayUtils

class PopularPartyFeedViewHolder(view: ConstraintLayout, val listener: LiveFeedViewHolder.Listener?, private val rankName: String, private val firstButtonName: String?,val title :String?) : AudioFeedViewHolder<PopularPartyItemLiveFeed>(view) {

    private val container: ConstraintLayout = view
    private val gridHolder: PopularPartyFeedGridViewHolder
    var feed: PopularPartyItemLiveFeed? = null
        private set

    init {
        val builder = PopularPartyFeedGridViewHolder.Builder(view, true)
        builder.onClick {
            // feed stays null until the first bind, so clicks before then are dropped.
            if (feed != null) {
                listener?.onItemClick(it, adapterPosition, feed!!,title)
            }
        }
        gridHolder = builder.build()
        (gridHolder.rightCornerText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.marginEnd = DisplayUtils.dpToPx(8f)
            this.rightMargin = DisplayUtils.dpToPx(8f)
            this.bottomMargin = DisplayUtils.dpToPx(8f)
        }
        applyTextStyle(gridHolder.rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG, defaultTextSize = 9f)
        applyCityLayout(gridHolder.leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
        gridHolder.leftCornerText.apply {
            textSize = 9f
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                this.marginStart = DisplayUtils.dpToPx(8f)
                this.leftMargin = DisplayUtils.dpToPx(8f)
                this.bottomMargin = DisplayUtils.dpToPx(8f)
            }
        }
    }

    override fun bind(item: PopularPartyItemLiveFeed) {
        this.feed = item

        // The value 20 selects the label branch; any other value shows the grid card.
        val isLabel = item.popularPartyItemtype == 20
        gridHolder.gridItemView.visibility = if (isLabel) View.GONE else View.VISIBLE
        gridHolder.labelView.visibility = if (isLabel) View.VISIBLE else View.GONE

        if (!isLabel) {
            // The card model takes the image, corners, author nickname, room data and size from
            // the item. The heat value is formatted with the two given scales, and both boolean
            // flags are false.
            val model = FeedGridViewHolder.FeedGridViewModel(item.image, item.corner_full, item.rtop
                    , formatPopularityWithSizes(item.current_heat, 0.89F, 0.78F)
                    , item.author.nickname, item.corner_small, item.publicroom, null
                    , false, false, item.width, item.height)
            gridHolder.bind(model, false)
        } else {
            // The label's click listener is set again on each bind, replacing the one from the
            // previous item.
            gridHolder.labelView.setOnClickListener { openMorePartyRoom(this, it) }
        }
    }


    companion object {
        /**
         * Reports the click, then opens the party room route with this holder's rank name and
         * first button name and a fixed second source.
         */
        private fun openMorePartyRoom(holder: PopularPartyFeedViewHolder, view: View) {
            FinderEventsManager.reportPublicRoomMoreClick("popularity_more")
            val postcard = ARouter.getInstance().build("/activity/partyroom")
            postcard.withString("key_rank_name", holder.rankName)
            postcard.withString("first_source", holder.firstButtonName)
            postcard.withString("second_source", "更多")
            postcard.navigation()
        }
    }


}
