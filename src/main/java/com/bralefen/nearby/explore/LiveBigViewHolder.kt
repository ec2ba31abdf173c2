/*
 * Binds a large live card and acts as an AutoPlayHelper. When the controller hands it the shared
 * player, it places the view at the bottom of video_container, points it at the feed's live source
 * and starts it. The cover is driven through NearbyLiveHolder: startPlay, onError and stopPlay
 * fade it in, while pausePlay fades it out. Clicks reach the listener with the item and position
 * from the last bind.
 */
package com.bralefen.nearby.explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.nearby.live.R
import com.bralefen.play.BralefenPlayView

/**
 * 视频大卡片
 */
class LiveBigViewHolder(
    view: View,
    val listener: Listener
) : SealedNearbyExploreViewHolder(view), AutoPlayHelper {

    interface Listener {
        fun onLiveBigClick(itemView: View, item: SealedNearbyExploreItem.LiveBig, position: Int)
    }

    private var position = -1

    private var liveBig: SealedNearbyExploreItem.LiveBig? = null

    private val liveHolder = NearbyLiveHolder(true, view)

    private var videoContainer: ViewGroup = view.findViewById(R.id.video_container)

    private var playView: BralefenPlayView? = null

    init {
        view.setOnClickListener(::dispatchClick)
    }

    private fun dispatchClick(view: View) {
        // Clicks before the first bind are dropped because liveBig is still null.
        liveBig?.let {
            listener.onLiveBigClick(view, it, position)
        }
    }

    override val liveFeed: LiveFeed?
        get() = liveBig?.getNearbyLive()?.feed

    override fun startPlay() {
        liveHolder.fadeInCover(true)
    }

    override fun pausePlay() {
        liveHolder.fadeOutCover(true)
    }

    override fun isPlaying(): Boolean = playView?.isPlaying() == true

    override fun getContext(): Context = itemView.context

    override fun setPlayView(playView: BralefenPlayView) {
        // Nothing happens when the item has no feed, or when the player this holder last received
        // is still playing.
        val feed = liveFeed ?: return

        if (this.playView?.isPlaying() == true) {
            return
        }

        // Index 0 puts the video beneath the container's other children.
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        // 填充整个 container
        videoContainer.addView(playView, 0, lp)

        // 开始播放
        playView.setLiveSource(feed.sn, feed.relay.usign)
        playView.start()

        this.playView = playView
    }

    override fun stopPlay(fadeInCover: Boolean) {
        // Stops the player only while it is still in this holder's container, since the controller
        // may have moved it to another holder. If this holder never received a player, the method
        // returns before touching the cover.
        playView?.let {
            if (it.parent == videoContainer) {
                it.stop()
            }
        } ?: return

        liveHolder.fadeInCover(fadeInCover)
    }

    override fun onError(what: Int, extra: Int) {
        liveHolder.fadeInCover(true)
    }

    override fun onBufferingStart() {
    }

    override fun onBufferingStop() {
    }

    override fun getEmptyList(): List<String> {
        // Wraps the feed's tjdot in a one-item list. If the item, feed or tjdot is null, it
        // returns an empty list.
        return liveBig?.getNearbyLive()?.feed?.tjdot?.let { listOf(it) } ?: emptyList()
    }

    fun bind(liveBig: SealedNearbyExploreItem.LiveBig, position: Int) {
        // Item and position are stored for click dispatch before the card content is bound.
        this.liveBig = liveBig
        this.position = position

        liveHolder.bind(liveBig.getNearbyLive(), liveBig.getMyCity())
    }

    companion object {
        fun create(parent: ViewGroup, listener: Listener): LiveBigViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nearby_explore_live, parent, false)
            return LiveBigViewHolder(itemView, listener)
        }
    }
}
