package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.bean.feed.BaseFeed

/**
 * Receives RecyclerView scroll, layout, holder and adapter-change callbacks plus feed binding for
 * a staggered feed list.
 */
interface StaggeredFeedPlugin {

    fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int)

    fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int)

    fun onLayoutCompleted(state: RecyclerView.State)

    fun onViewRecycled(holder: RecyclerView.ViewHolder)

    fun onItemRangeInserted(positionStart: Int, itemCount: Int)

    fun onItemRangeRemoved(positionStart: Int, itemCount: Int)

    /**
     * By default a changed range is treated as updated with the same start and count, and payload
     * is ignored. Override this to handle changes differently.
     */
    fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        onItemRangeUpdated(positionStart, itemCount)
    }

    fun onDataChanged()

    fun onViewAttached(holder: RecyclerView.ViewHolder)

    fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int)

    fun onItemRangeUpdated(positionStart: Int, itemCount: Int)

    fun onFeedBound(feed: BaseFeed)
}
