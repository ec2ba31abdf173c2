package com.bralefen.feeds.dispatch.recyclers

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.feeds.grid.createFeedGridViewHolder

sealed class DispatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class DispatchFeedViewHolder(
        view: ConstraintLayout,
        listener: Listener,
    ) :
        DispatchViewHolder(view) {

        interface Listener {
            fun onFeedClick(view: View, dispatchFeed: DispatchItem.DispatchFeed, position: Int)
        }

        private val feedGridViewHolder = createFeedGridViewHolder(view, false, null, false) {
            // Reads the bound feed at click time, so a recycled holder reports its current item;
            // before the first bind nothing is reported. The position passed on is the raw looping
            // one.
            setOnClick { itemView ->
                val feedItem = feed
                if (feedItem != null) listener.onFeedClick(itemView, feedItem, this@DispatchFeedViewHolder.adapterPosition)
            }
        }

        var feed: DispatchItem.DispatchFeed? = null
            private set

        fun bindFeed(item: DispatchItem.DispatchFeed) {
            feed = item
            feedGridViewHolder.bind(item.feedGridViewModel, false)
        }
    }
}
