package com.bralefen.topic.twocoloum

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.staggeredfeed.BaseFeedItem
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyleWithDefaults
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

    private val showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG

    private val gridViewHolder = container.createFeedGridViewHolder(
        clipEnabled = false
    ) {
        setOnClick { view ->
            val item = feed ?: return@setOnClick
            listener?.onItemClick(view, item, adapterPosition)
        }
    }

    fun bind(feed: BaseFeedItem, listener: Listener?) {
        this.listener = listener
        gridViewHolder.rightCornerText.applyTextStyleWithDefaults(showConfig)
        gridViewHolder.leftCornerTextAbove1.applyCityLayout(showConfig)
        val model = feed.createFeedGridViewModel(
            showConfig = showConfig,
            columnCount = 2
        )
        gridViewHolder.bind(model, useDefaultBackground = false)
        this.feed = feed
    }

    companion object {
        @JvmStatic
        val layoutId: Int
            get() = R.layout.ail
    }

}
