/*
 * Adapts the party room feed list to four kinds of rows: live feeds, plaques, activity banners and
 * dividers. getItemType maps each item's class to a view type code, and createItemHolder builds
 * the holder for that code. bindItem checks the item's class again before binding. Only live feed
 * holders report show and hide events to the display statistic manager when they attach to or
 * detach from the window.
 */
package com.bralefen.staggeredfeed.sub.audio.partyroom

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.DividerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PlaquesFeed
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.sub.audio.PlaquesFeedViewHolder
import com.bralefen.utils.LivingLog

class PartyRoomAdapter(
    private val listener: Listener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val firstButtonName: String?,
    channelFragment: PartyRoomFragment?) : ListAdapter<BaseFeed>(loadingClickListener, context) {

    /**
     * Selected at construction so the attach and detach hooks below record show and hide events.
     */
    private val statisticManager = DisplayStatisticRouter.getManager("tag_second_party").apply {
        setSelected(true)
    }

    /**
     * Returns null for any holder that is not a LiveFeedViewHolder, for a live holder that has not
     * been bound yet, and for a feed whose tjdot is null.
     */
    fun getFeedTjdot(feedViewHolder: FeedViewHolder?): String? {
        val liveFeedViewHolder = feedViewHolder as? LiveFeedViewHolder
        val tjdot = liveFeedViewHolder?.currentFeed?.tjdot
        return tjdot
    }

    /**
     * Calls super first, then records a hide event only when getFeedTjdot finds a tjdot.
     */
    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val tjdot = getFeedTjdot(holder)
        tjdot?.let {
            LivingLog.d("PartyRoomAdapter", "---onViewDetachedFromWindow---holder:$holder")
            statisticManager.onViewDisappear2(tjdot)
        }
    }

    /**
     * Works the same way as the detach hook, but records a show event for the same tjdot.
     */
    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        val tjdot = getFeedTjdot(holder)
        tjdot?.let {
            LivingLog.d("PartyRoomAdapter", "---onViewAttachedToWindow---holder:$holder")
            statisticManager.onViewAppear2(tjdot)
        }
    }

    /**
     * The codes do not follow the order of the checks: ActivityBannerFeed is 4 and DividerFeed is
     * 3. Any other class gets -1, which createItemHolder turns into a bare TextView holder that
     * bindItem leaves empty.
     */
    override fun getItemType(position: Int) =
        when {
            getItems()[position] is LiveFeed -> 1
            getItems()[position] is PlaquesFeed -> 2
            getItems()[position] is ActivityBannerFeed -> 4
            getItems()[position] is DividerFeed -> 3
            else -> -1
        }

    /**
     * Each cast uses as?, so when a holder's type does not match the item at that position, the
     * bind is skipped without an error.
     */
    override fun bindItem(holder: FeedViewHolder, position: Int) {
        when {
            getItems()[position] is LiveFeed -> {
                (holder as? LiveFeedViewHolder)?.bindData(getItems()[position] as LiveFeed,
                    position)
            }

            getItems()[position] is DividerFeed -> {
                (holder as? DividerFeedViewHolder)?.bindData(getItems()[position] as DividerFeed,
                    position)
            }

            getItems()[position] is ActivityBannerFeed -> {
                (holder as? ActivityBannerFeedViewHolder)?.bindData(getItems()[position] as ActivityBannerFeed,
                    position)
            }

            getItems()[position] is PlaquesFeed -> {
                (holder as? PlaquesFeedViewHolder)?.bindWithSpacing(getItems()[position] as PlaquesFeed,
                    position)
            }

            else -> {

            }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {

            1 -> LiveFeedViewHolder(layoutInflater.inflate(LiveFeedViewHolder.layoutRes,
                parent,
                false) as ConstraintLayout,
                this.listener)

            // Plaque rows use a StaggeredTilesView created in code rather than inflated, and they
            // receive the adapter's firstButtonName.
            2 -> {
                PlaquesFeedViewHolder(
                    StaggeredTilesView(context),
                    firstButtonName = firstButtonName)
            }

            3 -> {
                DividerFeedViewHolder(LinearDividerTitleView(context),
                    null)
            }

            4 -> {
                ActivityBannerFeedViewHolder(layoutInflater.inflate(ActivityBannerFeedViewHolder.layoutRes,
                    parent,
                    false) as ConstraintLayout,
                    this.listener)
            }

            else -> {
                FeedViewHolder(TextView(parent.context))
            }
        }
    }

    /**
     * Returns the same instance that the attach and detach hooks report to.
     */
    val statisticManager2: DisplayStatisticManager
        get() = statisticManager

    /**
     * Because it extends LiveFeedViewHolder.Listener, the adapter can pass one listener to live
     * holders for clicks and to banner holders for exposure events.
     */
    interface Listener : LiveFeedViewHolder.Listener
}
