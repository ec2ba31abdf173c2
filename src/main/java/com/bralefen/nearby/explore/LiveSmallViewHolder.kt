/*
 * Binds a static small card with no autoplay. It inflates the same layout as LiveBigViewHolder but
 * passes false to NearbyLiveHolder. Clicks are forwarded to the listener with the item and
 * position from the latest bind, and are dropped before the first bind.
 */
package com.bralefen.nearby.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bralefen.nearby.live.R

/**
 * 静图小卡片
 */
class LiveSmallViewHolder(
    view: View,
    val listener: Listener,
) : SealedNearbyExploreViewHolder(view) {

    private var position = -1

    private var liveSmall: SealedNearbyExploreItem.LiveSmall? = null

    private val liveHolder = NearbyLiveHolder(false, view)

    init {
        view.setOnClickListener(::dispatchClick)
    }

    override fun getEmptyList(): List<String> {
        // Returns a one-item list holding the feed's tjdot, or an empty list when any link in the
        // chain is null.
        return liveSmall?.getNearbyLive()?.feed?.tjdot?.let { listOf(it) } ?: emptyList()
    }

    private fun dispatchClick(view: View) {
        liveSmall?.let {
            listener.onLiveSmallClick(view, it, position)
        }
    }

    fun bind(liveSmall: SealedNearbyExploreItem.LiveSmall, position: Int) {
        // The position stored here is the one reported on click until the next bind.
        this.position = position
        this.liveSmall = liveSmall

        liveHolder.bind(liveSmall.getNearbyLive())
    }

    interface Listener {
        fun onLiveSmallClick(view: View, item: SealedNearbyExploreItem.LiveSmall, position: Int)
    }

    companion object {
        fun create(parent: ViewGroup, listener: Listener): LiveSmallViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_nearby_explore_live, parent, false)
            return LiveSmallViewHolder(itemView, listener)
        }
    }
}
