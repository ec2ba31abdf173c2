/*
 * Adapts a focus-room feed list by giving each SealedFocusRoomItemFeed subtype its own view type
 * (901 to 905) and holder, and delegates everything else to LinearFeedAdapter. Across set and
 * append calls, it numbers live items through positionInList and positionOffset. It reports attach
 * and detach of rows that carry a tjdot to a DisplayStatisticManager looked up by a fixed tag, and
 * refreshes that tag when the list is replaced. Recommend rows take their exposure gate from
 * recommendVisible when they are created.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.content.Context
import android.view.ViewGroup
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView
import com.bralefen.feeds.FocusFeedUpdateInterface
import com.bralefen.feeds.LinearFeedAdapter
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.linear.RecommendFollowView
import com.bralefen.main.feed.stagged.component.FeedGridView
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter

class FocusRoomAdapter(
    loadListener: AdapterLoadingView.Listener,
    content: Context,
    private val listener: Listener?
) : LinearFeedAdapter<SealedFocusRoomItemFeed>(loadListener, content) {
    /**
     * The same tag is used for the manager lookup and the refresh call, so both address one
     * statistics bucket.
     */
    private val TJTG = "focus_room_tjdot_tag"
    private var recommendVisible: Boolean = false
    var positionOffset : Int = 0
    val statisticManager: DisplayStatisticManager =
        DisplayStatisticRouter.getManager(TJTG)

    init {
        statisticManager.setSelected(true)
    }

    override fun onItemsAdded(items: List<SealedFocusRoomItemFeed>?) {
        super.onItemsAdded(items)
        // Only live items are numbered, continuing from positionOffset: with an offset of 3, two
        // appended live items get 3 and 4.
        val liveFeeds = items?.filterIsInstance<SealedFocusRoomItemFeed.LiveItemFeed>() ?: return
        liveFeeds.forEachIndexed { index, feed ->
            feed.feed.positionInList = index + positionOffset
        }
    }

    override fun onItemsSet(items: List<SealedFocusRoomItemFeed>?) {
        super.onItemsSet(items)
        val liveFeeds = items?.filterIsInstance<SealedFocusRoomItemFeed.LiveItemFeed>()
        // Three live items get 0, 1 and 2, and the loop leaves positionOffset at 3, where
        // onItemsAdded continues.
        liveFeeds?.forEachIndexed { index, feed ->
            positionOffset = index + 1
            feed.feed.positionInList = index
        }

        // 1.刷新
        DisplayStatisticRouter.refresh(TJTG)
    }

    public override fun onBindFeedViewHolder(holder: FeedViewHolder, position: Int) {
        val feed = getItemFeeds()[position]
        // Each branch needs both the holder and the feed type to match, so a mismatched pair binds
        // nothing.
        if (holder is RecommendViewHolder && feed is SealedFocusRoomItemFeed.RecommendFeed) {
            holder.bind(feed, holder.adapterPosition)
        } else if (holder is LiveFeedHolder && feed is SealedFocusRoomItemFeed.LiveItemFeed) {
            holder.bind(feed)
        } else if (holder is HeadLineHolder && feed is SealedFocusRoomItemFeed.HeadLineItemFeed) {
            holder.bind(feed)
        } else if (holder is DividerHolder && feed is SealedFocusRoomItemFeed.DividerItemFeed) {
            holder.bindDivider(feed)
        } else if (holder is VoiceAnchorHolder && feed is SealedFocusRoomItemFeed.VoiceItemFeed) {
            holder.bind(feed, holder.adapterPosition)
        }
    }

    override fun onCreateFeedViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return when (viewType) {
            901 -> LiveFeedHolder.create(parent, listener)

            // recommendVisible is read only here, so setRecommendVisible affects holders created
            // after the call, not those already on screen.
            902 -> RecommendViewHolder.create(parent, listener).also {
                (it.itemView as? RecommendProomView)?.setVisibleToUser(recommendVisible)
            }

            903 -> HeadLineHolder.create(parent)

            904 -> DividerHolder.create(parent)

            905 -> VoiceAnchorHolder.create(parent, listener)

            else -> super.onCreateFeedViewHolder(parent, viewType)
        }
    }

    /**
     * These numbers must stay in step with the cases in onCreateFeedViewHolder, or a feed gets a
     * holder that its bind branch rejects.
     */
    override fun getItemViewType(feed: SealedFocusRoomItemFeed): Int {
        return when (feed) {
            is SealedFocusRoomItemFeed.LiveItemFeed -> {
                return 901
            }

            is SealedFocusRoomItemFeed.RecommendFeed -> {
                return 902
            }

            is SealedFocusRoomItemFeed.HeadLineItemFeed -> {
                return 903
            }

            is SealedFocusRoomItemFeed.DividerItemFeed -> {
                return 904
            }

            is SealedFocusRoomItemFeed.VoiceItemFeed -> {
                return 905
            }

            else -> super.getItemViewType(feed)
        }
    }

    /**
     * Returns null for a null holder, for a row whose view is neither of the two feed views, or
     * for a feed without a tjdot.
     */
    fun getTjdotTag(holder: FeedViewHolder?): String? {
        // 取列表项的tjdot
        val itemView = holder?.itemView
        var tjdot = when (itemView) {
            is FocusFeedUpdateInterface -> itemView.getFeed()?.tjdot
            is FeedGridView -> itemView.getFeed()?.tjdot
            else -> null
        }
        return tjdot
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // 语音主播条目移出窗口时释放
        (holder as? VoiceAnchorHolder)?.release()
        // The same tjdot was sent to onViewAppear2 on attach, so appear and disappear are paired
        // per row.
        val pageName = getTjdotTag(holder)

        pageName?.let {
            statisticManager.onViewDisappear2(it)
        }
    }

    /**
     * Only stores the flag, and no existing view is updated.
     */
    fun setRecommendVisible(visible: Boolean) {
        recommendVisible = visible
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        val pageName = getTjdotTag(holder)
        pageName?.let {
            statisticManager.onViewAppear2(it)
        }
    }

    /**
     * Combines the three view listeners so that one object can be passed to the live, recommend
     * and voice holder factories.
     */
    interface Listener :
        RecommendFollowView.Listener,
        VoiceAnchorView.Listener,
        FeedGridView.Listener
}
