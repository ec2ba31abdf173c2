/*
 * A list row that shows one big live item beside two smaller items, each in its own container.
 * bind builds fresh child holders, swaps their views into the containers, and records the big
 * holder as the target of every AutoPlayHelper call. This class only forwards those calls, so
 * playback methods need bind to have run first.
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

class Row1With2ViewHolder(
    view: View,
    private val listener: NearbyExploreAdapter.Listener
) : SealedNearbyExploreViewHolder(view), AutoPlayHelper {

    companion object {
        fun create(parent: ViewGroup, listener: NearbyExploreAdapter.Listener): Row1With2ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.nearby_explore_row1_with2, parent, false)
            return Row1With2ViewHolder(view, listener)
        }
    }

    private var position = -1

    override fun setPlayView(bralefenPlayView: BralefenPlayView) {
        getAutoPlayHelper().setPlayView(bralefenPlayView)
    }

    override fun isPlaying(): Boolean = getAutoPlayHelper().isPlaying()
    override fun getContext(): Context = getAutoPlayHelper().getContext()
    /**
     * Read through the big holder, so it also fails before the first bind.
     */
    override val liveFeed: LiveFeed?
        get() = getAutoPlayHelper().liveFeed

    override fun startPlay() {
        getAutoPlayHelper().startPlay()
    }

    override fun pausePlay() {
        getAutoPlayHelper().pausePlay()
    }

    override fun stopPlay(clear: Boolean) {
        getAutoPlayHelper().stopPlay(clear)
    }

    /**
     * Collects the tjdot value of each feed in the bound row and skips nulls. Before any bind it
     * returns an empty list.
     */
    override fun getEmptyList(): List<String> {
        return row?.getFeeds()?.mapNotNull {
            it.tjdot
        } ?: emptyList()
    }

    private val inflater: LayoutInflater = LayoutInflater.from(view.context)

    private val bigContainer = view.findViewById<FrameLayout>(R.id.big)
    private val firstSmallContainer = view.findViewById<FrameLayout>(R.id.first_small)
    private val secondSmallContainer = view.findViewById<FrameLayout>(R.id.second_small)

    private var row: SealedNearbyExploreItem.Row1With2? = null

    private var autoPlayHelper: AutoPlayHelper? = null

    /**
     * Each call creates new child holders instead of reusing earlier ones, so views from a
     * previous bind are dropped.
     */
    fun bind(row1With2: SealedNearbyExploreItem.Row1With2, position: Int) {
        this.position = position
        this.row = row1With2
        val firstSmallHolder = createViewHolder(row1With2.getFirst(), firstSmallContainer, listener)
        val secondSmallHolder = createViewHolder(row1With2.getSecond(), secondSmallContainer, listener)
        val bigHolder = LiveBigViewHolder.create(bigContainer, listener)

        // Clearing first leaves only the newly created child in the container. The child is
        // attached before it is bound.
        firstSmallContainer.removeAllViews()
        firstSmallContainer.addView(
            firstSmallHolder.itemView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        bindViewHolder(firstSmallHolder, row1With2.getFirst(), position)

        secondSmallContainer.removeAllViews()
        secondSmallContainer.addView(
            secondSmallHolder.itemView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        bindViewHolder(secondSmallHolder, row1With2.getSecond(), position)

        bigContainer.removeAllViews()
        bigContainer.addView(
            bigHolder.itemView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        bigHolder.bind(row1With2.getBig(), this.position)
        // Replacing the helper here sends all later playback calls to the newly bound big holder.
        autoPlayHelper = bigHolder
    }

    /**
     * Throws NullPointerException if called before the first bind, because the helper is set only
     * in bind.
     */
    fun getAutoPlayHelper(): AutoPlayHelper = autoPlayHelper!!

    override fun onBufferingStart() {
        getAutoPlayHelper().onBufferingStart()
    }

    override fun onBufferingStop() {
        getAutoPlayHelper().onBufferingStop()
    }

    override fun onError(what: Int, extra: Int) {
        getAutoPlayHelper().onError(what, extra)
    }
}
