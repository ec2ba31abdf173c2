/*
 * Gives empty bodies for the StaggeredFeedPlugin callbacks, so a plugin can subclass it and
 * override only the scroll, data-change, layout, attach, recycle or feed-bound events it cares
 * about. The class holds no state, so each call here does nothing.
 */
package com.bralefen.staggeredfeed

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFeed

open class AbstractStaggeredFeedPlugin : StaggeredFeedPlugin {
    override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
    }

    override fun onDataChanged() {
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
    }

    override fun onFeedBound(liveFeed: BaseFeed) {
    }

    override fun onScrollStateChanged(view: RecyclerView?, newState: Int) {
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewAttached(holder: RecyclerView.ViewHolder) {
    }

    override fun onItemRangeUpdated(positionStart: Int, itemCount: Int) {
    }
}
