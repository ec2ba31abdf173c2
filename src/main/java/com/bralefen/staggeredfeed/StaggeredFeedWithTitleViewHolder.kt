/*
 * Binds a feed item into a grid cell that also shows the item's title, built once through the
 * shared title grid holder. Click handlers are installed in the holder's initializer and read
 * listener and adapterPosition at click time, so they reach whichever listener bind stored last.
 * Unlike the plain feed holder, refresh only clears that listener.
 */
package com.bralefen.staggeredfeed

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.GlobalFunctionsLite
import com.bralefen.feeds.grid.createFeedGridViewHolderWithTitle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class StaggeredFeedWithTitleViewHolder(private val container:ConstraintLayout) : AbstractStaggeredViewHolder(container) {
    companion object{
        val layoutRes:Int = R.layout.s
    }

    private val gridWithTitle = createFeedGridViewHolderWithTitle(container){
        setInitializer {
            onClick {
                listener?.onItemClick(it, adapterPosition)
            }
            onNotLikeClicked {
                listener?.onNotLikeClick(it, adapterPosition)
            }
        }
    }

    init {
        // The right corner text gets its typeface and size once, at construction. Unit 2 is
        // TypedValue.COMPLEX_UNIT_SP, and the size comes from an integer resource.
        gridWithTitle.gridHolder.rightCornerText.apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            setTextSize(2, resources.getInteger(R.integer.a).toFloat())
        }
    }

    val feedItem: BaseFeedItem?
        get() = _feedItem

    private var _feedItem: BaseFeedItem? = null

    val listener: StaggeredFeedViewHolder.StaggeredFeedListener?
        get() = _listener

    private var _listener: StaggeredFeedViewHolder.StaggeredFeedListener? = null

    override fun refresh() {
        _listener = null
    }

    fun bind(
        feed: BaseFeedItem,
        listener: StaggeredFeedViewHolder.StaggeredFeedListener,
        showConfig: ShowConfig
    ) {
        _listener = listener
        applyCityLayout(gridWithTitle.gridHolder.leftCornerTextAbove1, showConfig)
        gridWithTitle.bindViewModelWithTitle(createFeedGridViewModel(feed, true, showConfig, spanCount = 2),feed.title)
        _feedItem = feed
    }
}
