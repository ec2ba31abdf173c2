/*
 * Binds one feed item into a two-column staggered grid cell by handing layout, styling and
 * not-like state to a feed grid holder that is built once per view holder. bind stores the
 * listener first, and clicks routed through the grid holder reach it with the holder's current
 * adapter position. refresh drops the listener, so a recycled cell ignores clicks until it is
 * bound again, and it also runs the grid holder's not-like handling.
 */
package com.bralefen.staggeredfeed

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.NotLikeInterface
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class StaggeredFeedViewHolder(container:ConstraintLayout) : AbstractStaggeredViewHolder(container), NotLikeInterface{
    companion object{

        val layoutRes: Int = R.layout.r
    }

    val feedItem: BaseFeedItem?
        get() = _feedItem

    private var _feedItem: BaseFeedItem? = null

    /**
     * The click callbacks read listener and adapterPosition when a click happens, not when they
     * are registered, so they always follow the most recent bind.
     */
    private val feedGridViewHolder = createFeedGridViewHolder(container, false){
        onClick {
            listener?.onItemClick(it, adapterPosition)
        }
        onNotLikeClicked {
            listener?.onNotLikeClick(it, adapterPosition)
        }
    }

    val listener: StaggeredFeedListener?
        get() = _listener

    private var _listener: StaggeredFeedListener? = null

    override fun isNotLiked(): Boolean {
        return feedGridViewHolder.isNotLiked()
    }

    override fun onNotLike() {
        feedGridViewHolder.onNotLike()
    }

    override fun refresh() {
        _listener = null
        feedGridViewHolder.onNotLike()
    }

    fun bind(
        feed: BaseFeedItem,
        listener: StaggeredFeedListener,
        showConfig: ShowConfig,
        canShowNotLikedHolder: Boolean
    ) {
        _listener = listener
        applyTextStyle(feedGridViewHolder.rightCornerText, showConfig)
        applyCityLayout(feedGridViewHolder.leftCornerTextAbove1, showConfig)
        feedGridViewHolder.bind(
            createFeedGridViewModel(
                feed,
                showConfig = showConfig,
                spanCount = 2
            ), canShowNotLikedHolder)
        // Assigned after the grid holder is bound, so feedItem keeps returning the previous item
        // until bind reaches this line.
        _feedItem = feed
    }

    interface StaggeredFeedListener {
        fun onItemClick(view: View, position: Int)
        fun onNotLikeClick(view: View, position: Int)
    }

}
