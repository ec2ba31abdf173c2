/*
 * Shows a feed item in a two-column grid cell by handing all view work to a grid view holder built
 * on the same container, and passes that holder's clicks to a listener. Each bind saves the
 * listener, styles the corner texts with the default show config, builds a grid model for a span
 * count of 2 and stores the feed last. A click that arrives before any bind finds no feed and is
 * dropped.
 */
package com.bralefen.topic.twocoloum

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.createFeedGridViewModel
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.kailintv.xiaotuailiao.R

class TwoColumnViewHolder(private val container: ConstraintLayout) : FeedViewHolder(container) {

    var feed: BaseFeedItem? = null
        private set

    interface Listener {
        fun onItemClick(view: View, item: BaseFeedItem, position: Int)
    }

    var listener: Listener? = null
        private set

    /**
     * The same config styles the corner texts and shapes the grid model, so the two stay
     * consistent.
     */
    private val showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG

    private val gridViewHolder = createFeedGridViewHolder(
        container
    ) {
        onClick { view ->
            val item = feed ?: return@onClick
            listener?.onItemClick(view, item, adapterPosition)
        }
    }

    fun bind(feed: BaseFeedItem, listener: Listener?) {
        this.listener = listener
        applyTextStyle(gridViewHolder.rightCornerText, showConfig)
        applyCityLayout(gridViewHolder.leftCornerTextAbove1, showConfig)
        val model = createFeedGridViewModel(
            feed,
            showConfig = showConfig,
            spanCount = 2
        )
        gridViewHolder.bind(model, false)
        // Set after the grid bind; until the first bind ends, clicks are ignored.
        this.feed = feed
    }

    companion object {
        /**
         * Lets Java callers read the layout as a static getter.
         */
        @JvmStatic
        val layoutId: Int
            get() = R.layout.ail
    }

}
