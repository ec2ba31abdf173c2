/*
 * Shows one explore row made of two small cards and one big live card, each drawn by its own child
 * view holder placed inside one of three containers looked up once at construction. bind() must
 * run first: it builds and binds the child holders and records the big card's holder as the play
 * helper. Every AutoPlayHelper member then forwards to that helper. The row model kept by bind()
 * also supplies the tjdot list.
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

class Row2With1ViewHolder(view: View, private val listener: NearbyExploreAdapter.Listener) : SealedNearbyExploreViewHolder(view), AutoPlayHelper {

    companion object {

        fun create(parent: ViewGroup, listener: NearbyExploreAdapter.Listener): Row2With1ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.nearby_explore_row2_with1, parent, false)
            return Row2With1ViewHolder(view, listener)
        }
    }

    private val firstSmallContainer: FrameLayout
    private val secondSmallContainer: FrameLayout
    private val bigContainer: FrameLayout

    /**
     * Null until the first bind(); getPlayHelper() asserts non-null, so calling any AutoPlayHelper
     * member before bind() throws NullPointerException.
     */
    private var playHelper: AutoPlayHelper? = null

    private var currentRow: SealedNearbyExploreItem.Row2With1? = null
    private var position = -1

    init {
        val inflater = LayoutInflater.from(view.context)

        firstSmallContainer = view.findViewById(R.id.first_small)
        secondSmallContainer = view.findViewById(R.id.second_small)
        bigContainer = view.findViewById(R.id.big)
    }

    /**
     * Builds fresh child holders on every call rather than reusing earlier ones. Each container is
     * emptied before its new child view is added, so a recycled row never shows two cards in one
     * slot. playHelper is replaced last, so after rebinding to another row, play calls reach the
     * new big card.
     */
    fun bind(row2With1: SealedNearbyExploreItem.Row2With1, position: Int) {
        this.position = position
        currentRow = row2With1

        val firstViewHolder = createViewHolder(row2With1.getFirst(), firstSmallContainer, listener)
        val secondViewHolder = createViewHolder(row2With1.getSecond(), secondSmallContainer, listener)
        val bigViewHolder = LiveBigViewHolder.create(bigContainer, listener)

        firstSmallContainer.removeAllViews()
        firstSmallContainer.addView(firstViewHolder.itemView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bindViewHolder(firstViewHolder, row2With1.getFirst(), position)

        secondSmallContainer.removeAllViews()
        secondSmallContainer.addView(secondViewHolder.itemView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bindViewHolder(secondViewHolder, row2With1.getSecond(), position)

        bigContainer.removeAllViews()
        bigContainer.addView(bigViewHolder.itemView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bigViewHolder.bind(row2With1.getBig(), this.position)

        playHelper = bigViewHolder
    }

    // AutoPlayHelper: delegates to the big live card's holder
    override val liveFeed: LiveFeed?
        get() = getPlayHelper().liveFeed
    /**
     * Collects the tjdot of each feed in the bound row, in the row's feed order (first small,
     * second small, big), skipping feeds whose tjdot is null; before any bind() it returns an
     * empty list.
     */
    override fun getEmptyList(): List<String> =
        (currentRow?.getFeeds()?.mapNotNull { it.tjdot } ?: emptyList())

    override fun startPlay() {
        getPlayHelper().startPlay()
    }

    override fun pausePlay() {
        getPlayHelper().pausePlay()
    }

    override fun getContext(): Context {
        return getPlayHelper().getContext()
    }

    override fun setPlayView(bralefenPlayView: BralefenPlayView) {
        getPlayHelper().setPlayView(bralefenPlayView)
    }

    override fun isPlaying(): Boolean {
        return getPlayHelper().isPlaying()
    }

    override fun stopPlay(saveLastFrame: Boolean) {
        getPlayHelper().stopPlay(saveLastFrame)
    }

    override fun onError(what: Int, extra: Int) {
        getPlayHelper().onError(what, extra)
    }

    override fun onBufferingStart() {
        getPlayHelper().onBufferingStart()
    }

    override fun onBufferingStop() {
        getPlayHelper().onBufferingStop()
    }

    fun getPlayHelper(): AutoPlayHelper {
        return playHelper!!
    }
}
