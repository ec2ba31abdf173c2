/*
 * Sealed view-holder family for the dispatch list; its holder wraps a grid view and reports clicks
 * with the item last passed to bind.
 */
package com.bralefen.feeds.dispatch.recyclers

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

sealed class TopDispatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class TopDispatchFeedViewHolder(view: ConstraintLayout, listener: Listener) : TopDispatchViewHolder(view) {

        private var feed: TopDispatchItem.TopDispatchFeed? = null

        /**
         * Clicks read feed at tap time, so taps before the first bind are ignored.
         */
        private val gridViewHolder = topFeedGridView(view, false, isHideCity = false) {
            setOnClick { clickedView ->
                feed?.let { listener.onFeedClick(clickedView, it, adapterPosition) }
            }
        }

        fun bind(item: TopDispatchItem.TopDispatchFeed, position: Int) {
            this.feed = item
            // Positions 0 and 1 show the bottom area; 2 onward hide it.
            gridViewHolder.setBottomVisible(position <= 1)
            gridViewHolder.bind(item.feedGridViewModel, false)
        }

        fun getFeed() = feed

        interface Listener {

            fun onFeedClick(view: View, feed: TopDispatchItem.TopDispatchFeed, position: Int)
        }
    }
}
