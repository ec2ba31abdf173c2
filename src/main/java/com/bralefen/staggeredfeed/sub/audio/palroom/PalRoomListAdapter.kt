/*
 * Shows a list of feed items in a staggered grid and reports when live-room tiles appear or
 * disappear to a display statistic manager. getItemType maps each item's class to a numeric view
 * type, createItemHolder builds the holder for that number, and bindItem passes the item to that
 * holder and then sets its top and bottom margins by comparing it with the item before it. The
 * attach and detach callbacks read the tjdot of the bound live-room feed and send appear or
 * disappear events to the manager.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.DividerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.PalRoomItemLiveFeed
import com.bralefen.bean.feed.PlaquesFeed
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.sub.audio.ActivityBannerFeedViewHolder
import com.bralefen.staggeredfeed.sub.audio.DividerFeedViewHolder
import com.bralefen.staggeredfeed.sub.audio.PlaquesFeedViewHolder
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog

class PalRoomListAdapter(
    private val listener: PalRoomGridViewHolder.Listener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val firstButtonName: String? = null
) : ListAdapter<BaseFeed>(loadingClickListener, context) {
    /**
     * Fetched once per adapter from the router under a fixed key; both window callbacks report to
     * this instance.
     */
    val statisticManager: DisplayStatisticManager = DisplayStatisticRouter.getManager("tag_second_pal")

    init {
        // Runs at construction, so the manager is marked selected before any item view is
        // attached.
        statisticManager.setSelected(true)
    }

    /**
     * Only changes staggered-grid layout params, setting 13dp; other param types are left alone,
     * and the same view is returned so the call can be chained.
     */
    fun <T : View> applyBottomMargin(view: T): T {
        val lp = view.layoutParams
        (lp as? StaggeredGridLayoutManager.LayoutParams)?.let {
            it.bottomMargin = DisplayUtils.dip2px(13f)
        }
        return view
    }

    /**
     * Same pattern as applyBottomMargin but for the top edge; the other margins are kept.
     */
    fun <T : View> applyTopMargin(view: T): T {
        val lp = view.layoutParams
        (lp as? StaggeredGridLayoutManager.LayoutParams)?.let {
            it.topMargin = DisplayUtils.dip2px(13f)
        }
        return view
    }

    /**
     * Any holder that is not a PalRoomGridViewHolder, or one with no current feed, gives null, so
     * only live-room tiles reach the statistics calls.
     */
    fun getFeedTjdot(holder: FeedViewHolder?): String? {
        return (holder as? PalRoomGridViewHolder)?.currentFeed?.tjdot
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getFeedTjdot(holder)?.let {
            LivingLog.log("PalRoomListAdapter", "---onViewDetachedFromWindow---holder:$holder")
            // Paired with onViewAppear2 in onViewAttachedToWindow, using the same tjdot key.
            statisticManager.onViewDisappear2(it)
        }
    }

    /**
     * The first matching class wins; these numbers must match the branches in createItemHolder,
     * and an unmatched item gives -1.
     */
    override fun getItemType(position: Int): Int {
        return when {
            getItems()[position] is PalRoomItemLiveFeed -> 1
            getItems()[position] is PlaquesFeed -> 30
            getItems()[position] is ActivityBannerFeed -> 13
            getItems()[position] is DividerFeed -> 14
            else -> -1
        }
    }

    /**
     * The safe casts mean a holder of the wrong class is skipped without binding.
     */
    override fun bindItem(holder: FeedViewHolder, position: Int) {
        if (getItems()[position] is PalRoomItemLiveFeed) {
            (holder as? PalRoomGridViewHolder)?.bindItem(getItems()[position] as PalRoomItemLiveFeed, position)
        } else if (getItems()[position] is DividerFeed) {
            (holder as? DividerFeedViewHolder)?.bind(getItems()[position] as DividerFeed)
        } else if (getItems()[position] is ActivityBannerFeed) {
            (holder as? ActivityBannerFeedViewHolder)?.bind(getItems()[position] as ActivityBannerFeed)
        } else if (getItems()[position] is PlaquesFeed) {
            (holder as? PlaquesFeedViewHolder)?.bind(getItems()[position] as PlaquesFeed)
        }

        // top margin where a run of same-typed items starts, dividers excluded
        if (position == 0 || (getItems()[position].type != 14
                && getItems()[position - 1].type != getItems()[position].type)) {
            // For example, at position 2 with a different type field than position 1, the 13dp
            // margin is set; if they match, the else branch sets it to 0. That explicit reset is
            // needed because recycled holders can still carry an earlier 13dp margin.
            applyTopMargin(holder.itemView)
        } else {
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.topMargin = 0
        }

        // Plaques, live-room and banner items get a 13dp bottom margin, and dividers get none.
        if (getItems()[position] is PlaquesFeed) {
            applyBottomMargin(holder.itemView)
        } else if (getItems()[position] is PalRoomItemLiveFeed) {
            applyBottomMargin(holder.itemView)
        } else if (getItems()[position] is ActivityBannerFeed) {
            applyBottomMargin(holder.itemView)
        } else if (getItems()[position] is DividerFeed) {

        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Types 13 and 1 are inflated against the parent without attaching; types 14 and 30 are
        // built in code with the adapter's context.
        val viewHolder: FeedViewHolder = when (viewType) {
            13 -> {
                val view = inflater.inflate(
                    ActivityBannerFeedViewHolder.layoutId,
                    parent,
                    false
                ) as ConstraintLayout
                ActivityBannerFeedViewHolder(view, null)
            }
            14 -> {
                val view = LinearDividerTitleView(context)
                DividerFeedViewHolder(view, null)
            }
            30 -> {
                val view = StaggeredTilesView(context)
                PlaquesFeedViewHolder(view, firstButtonName)
            }
            1 -> {
                val view = inflater.inflate(
                    PalRoomGridViewHolder.layoutId,
                    parent,
                    false
                ) as ConstraintLayout
                PalRoomGridViewHolder(view, listener)
            }
            else -> {
                // Fallback for -1 or any unknown type: an empty TextView holder that none of the
                // bindItem branches binds.
                FeedViewHolder(TextView(parent.context))
            }
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        getFeedTjdot(holder)?.let {
            LivingLog.log("PalRoomListAdapter", "---onViewAttachedToWindow---holder:$holder")
            // Fires each time the view re-enters the window, so a tile scrolled back into view is
            // reported again.
            statisticManager.onViewAppear2(it)
        }
    }
}
