/*
 * Turns feeds into list item views. resolveViewType maps a feed's numeric type to a view type,
 * createFeedView or createViewHolder build the view for it and attach the wrapper's matching
 * listener, and bindFeed then fills the view with the feed. Unknown feed types map to view type 7,
 * which createFeedView has no branch for, so no view is made. LinearFeedsViewHolder adds a delayed
 * start of the item's follow animation.
 */
package com.bralefen.feeds

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.ReplayCollectionInfo
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.live.LinearLiveView
import com.bralefen.feeds.origindelete.LinearOriginDeleteView
import com.bralefen.feeds.replay.LinearReplayView
import com.bralefen.feeds.replaycollection.LinearReplayCollectionView
import com.bralefen.feeds.text.LinearTextView
import com.bralefen.feeds.video.LinearVideoView
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.web.LinearWebDynamicView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog

object FeedsAdapterUtils {

    /**
     * Maps a feed's type to the view type understood by [createFeedView].
     */
    @JvmStatic
    fun resolveViewType(feed: BaseFeed): Int {
        return when (feed.type) {
            1 -> 0
            // Type 2 must be a ReplayFeed and type 5 a ForwardFeed, or the casts below throw; a
            // preparing replay gets view type 6.
            2 -> {
                if ((feed as ReplayFeed).isReplayPreparing()) 6 else 1
            }
            3 -> 2
            4 -> 3
            5 -> {
                // A forward with its origin present takes the origin's view type by recursion, so
                // a forwarded type 4 feed shows as view type 3; a deleted origin gives 5.
                if ((feed as ForwardFeed).isOriginDeleted()) 5
                else resolveViewType(feed.origin)
            }
            8 -> 10
            20 -> 16
            25 -> 17
            16 -> 13
            17 -> 15
            else -> 7
        }
    }

    @JvmStatic
    fun bindFeed(
        baseFeed: BaseFeed,
        holder: FeedViewHolder,
        position: Int,
        state: LinearFeedState?,
        config: LinearShowConfig?
    ): Boolean {
        val itemView = holder.itemView
        // Any view implementing FocusFeedUpdateInterface binds a BaseFocusFeed with state, config
        // and position, tested before the type 8 branch.
        return if (itemView is FocusFeedUpdateInterface && baseFeed is BaseFocusFeed) {
            itemView.bindFeed(baseFeed, state, config, position)
            true
        } else if (baseFeed.type == 8) {
            if (itemView is LinearReplayCollectionView && baseFeed is ReplayCollectionInfo) {
                itemView.bindInfo(baseFeed)
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun createFeedView(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        wrapper: LinearFeedListenerWrapper?
    ): View? {
        // Each branch sets the wrapper's listener for its kind only when both wrapper and that
        // listener are non-null; a view type without a branch returns null.
        return when (viewType) {
            0 -> {
                val linearLiveView = LinearLiveView(context)
                wrapper?.liveListener?.let { linearLiveView.setListener(it) }
                linearLiveView
            }
            1 -> {
                val linearReplayView = LinearReplayView(context)
                wrapper?.replayListener?.let { linearReplayView.setListener(it) }
                linearReplayView
            }
            3 -> {
                val linearVideoView = LinearVideoView(context)
                wrapper?.videoListener?.let { linearVideoView.setListener(it) }
                linearVideoView
            }
            2 -> {
                val linearImageView = LinearImageView(context)
                wrapper?.imageListener?.let { linearImageView.setListener(it) }
                linearImageView
            }
            16 -> {
                val linearWebDynamicView = LinearWebDynamicView(context)
                wrapper?.webDynamicListener?.let { linearWebDynamicView.setListener(it) }
                linearWebDynamicView
            }
            // Deleted forward origins (5) and preparing replays (6) share the origin-delete view.
            5,
            6 -> {
                val view = LinearOriginDeleteView(context)
                wrapper?.originDeleteListener?.let { view.setListener(it) }
                view
            }
            10 -> {
                val originDeleteView = LinearReplayCollectionView(context)
                wrapper?.replayCollectionListener?.let { originDeleteView.setListener(it) }
                originDeleteView
            }
            13 -> {
                val originDeleteView = LinearVoteView(context)
                wrapper?.voteListener?.let { originDeleteView.setListener(it) }
                originDeleteView
            }
            15 -> {
                val originDeleteView = LinearTextView(context)
                wrapper?.textListener?.let { originDeleteView.setListener(it) }
                originDeleteView
            }
            17 -> {
                val originDeleteView = LinearVoiceView(context)
                wrapper?.voiceListener?.let { originDeleteView.setListener(it) }
                originDeleteView
            }
            else -> null
        }
    }

    fun createViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        wrapper: LinearFeedListenerWrapper?
    ): LinearFeedsViewHolder? {
        // Null when createFeedView has no view for viewType, so callers must handle a missing
        // holder.
        val view = createFeedView(context, parent, viewType, wrapper)
        return view?.let { LinearFeedsViewHolder(it) }
    }

    class LinearFeedsViewHolder(private val rootView: View) : FeedViewHolder(rootView) {

        fun playFollowAnimation() {
            // If no view has this id or it is not a LottieAnimationView, nothing plays.
            val itemView: View? = rootView.findViewById(R.id.follow_anim)
            if (itemView is LottieAnimationView) {
                LivingLog.log("LinearFeedsViewHolder", "playFollowAnim() called")
                // Playback begins after a delay of 100 through ThreadUtils rather than at once.
                ThreadUtils.postDelayed({
                    itemView.playAnimation()
                }, 100)
            }
        }
    }
}
