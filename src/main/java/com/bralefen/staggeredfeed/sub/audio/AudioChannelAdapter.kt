/*
 * Adapter for the audio channel list that maps each feed class to a numeric view type, builds a
 * holder for that type and binds the feed into it. getItemType and createItemHolder must agree on
 * the numbers 1 to 8. bindItem then checks the feed's class again and casts the holder safely, so
 * a mismatch leaves the row unbound rather than throwing. Holders for live feeds also report
 * appear and disappear events, keyed by the feed's tjdot, to a statistic manager as they attach to
 * and detach from the window.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.DividerFeed
import com.bralefen.bean.feed.BandstandListLiveFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PalRoomListLiveFeed
import com.bralefen.bean.feed.PartyRoomFeed
import com.bralefen.bean.feed.PlaquesFeed
import com.bralefen.bean.feed.PopularPartyListLiveFeed
import com.bralefen.feeds.tiles.StaggeredTilesView
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.sub.audio.bandstand.BandstandView
import com.bralefen.staggeredfeed.sub.audio.palroom.PalRoomView
import com.bralefen.staggeredfeed.sub.audio.popularparty.PopularPartyView
import com.bralefen.utils.LivingLog

class AudioChannelAdapter(private val listener: Listener,
                           loadingClickListener: AdapterLoadingView.Listener,
                           context: Context,
                           private val firstButtonName:String?,
                           private val channelFragment: AudioChannelFragment?) : ListAdapter<BaseFeed>(loadingClickListener, context) {
    interface Listener:LiveFeedViewHolder.Listener

    /**
     * Read only in createItemHolder, so a change affects only views created afterwards.
     */
    private var userVisible:Boolean = false

    fun setUserVisible(visible:Boolean) {
        userVisible = visible
    }

    /**
     * Receives the appear and disappear events from the attach and detach callbacks; it is marked
     * selected as soon as the adapter is built.
     */
    val statisticManager = DisplayStatisticRouter.getManager("").apply { setSelected(true)}

    // Only live feed holders carry a statistic key (their tjdot)
    fun getStatisticKey(holder: FeedViewHolder?): String? {
        // A null holder, any other holder class or a missing feed gives null, so nothing is
        // reported for those rows.
        return ((holder as? LiveFeedViewHolder)?.feed)?.tjdot
    }


    /**
     * The base class is always called first; the disappearance is reported only when the holder
     * yields a key.
     */
    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getStatisticKey(holder)?.let{
            LivingLog.log("AudioChannelAdapter", "---onViewDetachedFromWindow---holder:" + holder)
            statisticManager.onViewDisappear2(it)
        }

    }

    /**
     * Mirrors the detach handler, so each attach and detach pair brackets the time a live feed row
     * is on screen.
     */
    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        getStatisticKey(holder)?.let {
            LivingLog.log("AudioChannelAdapter", "---onViewAttachedToWindow---holder:" + holder)
            statisticManager.onViewAppear2(it)
        }
    }
    /**
     * Unknown feeds get -1, which createItemHolder turns into a bare TextView holder. For example,
     * a DividerFeed yields 7, which creates a LinearDividerTitleView row.
     */
    override fun getItemType(i: Int): Int {
        val t = getItems()[i]
        return when (t) {
            is LiveFeed-> 1
            is BandstandListLiveFeed -> 5
            is PopularPartyListLiveFeed -> 6
            is PlaquesFeed -> 2
            is PartyRoomFeed -> 4
            is PalRoomListLiveFeed -> 3
            is ActivityBannerFeed -> 8
            is DividerFeed -> 7
            else -> -1
        }
    }

    /**
     * Each branch casts the holder with as?, so a holder of the wrong class is skipped silently;
     * feeds of unlisted classes fall through without any binding.
     */
    override fun bindItem(holder: FeedViewHolder, pos: Int) {
        val t = getItems()[pos]
        when (t) {
            is LiveFeed -> {
                val holder = holder as? LiveFeedViewHolder
                holder?.bind(getItems()[pos] as LiveFeed)
            }
            is DividerFeed -> {
                val holder = holder as? DividerFeedViewHolder
                holder?.bind(getItems()[pos] as DividerFeed)
            }
            is ActivityBannerFeed -> {
                val holder = holder as? ActivityBannerFeedViewHolder
                holder?.bind(getItems()[pos] as ActivityBannerFeed)
            }
            is BandstandListLiveFeed -> {
                val holder = holder as? BandstandViewHolder
                holder?.bind(getItems()[pos] as BandstandListLiveFeed)
            }
            is PopularPartyListLiveFeed -> {
                val holder = holder as? PopularPartyViewHolder
                holder?.bind(getItems()[pos] as PopularPartyListLiveFeed)
            }
            is PlaquesFeed -> {
                val holder = holder as? PlaquesFeedViewHolder
                // Only plaques feeds also receive their adapter position, for their padding.
                holder?.bindWithPadding(getItems()[pos] as PlaquesFeed, pos)
            }
            is PartyRoomFeed -> {
                val holder = holder as? PartyFeedViewHolder
                holder?.bind(getItems()[pos] as PartyRoomFeed)
            }
            is PalRoomListLiveFeed -> {
                val holder = holder as? PalRoomViewHolder
                holder?.bind(getItems()[pos] as PalRoomListLiveFeed)
            }
        }
    }

    /**
     * viewType must be one of the values from getItemType. Most branches pass the shared listener
     * and the first button name to the new view or holder.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val from = LayoutInflater.from(parent.context)
        when (viewType) {
            1 -> {
                val view = from.inflate(LiveFeedViewHolder.getLayoutRes(), parent, false) as ConstraintLayout
                return LiveFeedViewHolder(view, listener)
            }
            5 -> {
                val view = BandstandView(context)
                view.setFirstSourceOnly(firstButtonName)
                return BandstandViewHolder(view, listener)
            }
            6 -> {
                val view = PopularPartyView(context)
                // The flag is copied once here; later setUserVisible calls do not reach views that
                // were already created.
                view.setFragmentShown(userVisible)
                view.setFirstSource(firstButtonName)
                return PopularPartyViewHolder(view, listener)
            }
            2 -> {
                val view = StaggeredTilesView(context)
                return PlaquesFeedViewHolder(view, firstButtonName)
            }
            4 -> {
                val view = from.inflate(PartyFeedViewHolder.getLayoutResId(), parent, false) as ConstraintLayout
                // firstSource is assigned through apply after the constructor returns, so it is
                // not yet set while the constructor runs.
                return PartyFeedViewHolder(view, listener, context, channelFragment).apply { firstSource = firstButtonName }
            }
            3 -> {
                val view = PalRoomView(context)
                // The pal room view gets the same one-time visibility copy, but takes the button
                // name as its second source.
                view.isFragmentShown = userVisible
                view.setSecondSource(firstButtonName)
                return PalRoomViewHolder(view, listener)
            }
            7 -> {
                val view = LinearDividerTitleView(context)
                // Divider rows get no listener.
                return DividerFeedViewHolder(view, null)
            }
            8 -> {
                val view = from.inflate(ActivityBannerFeedViewHolder.layoutId, parent, false) as ConstraintLayout
                return ActivityBannerFeedViewHolder(view, listener)
            }
            else -> {
                val view = TextView(parent.context)
                return FeedViewHolder(view)
            }
        }
    }
}
