/*
 * Binds a TopCarouselChannelFeed to a carousel view inside a recycler list. The constructor passes
 * the action, the autoplay controller and the recycler view to the view once. On each bind,
 * bindChannel stores the position and the feed and pushes the show config into the feed. It then
 * gives the view a channel model built from the duration, mask URL, dispatch items and lives, and
 * finally sets autoplay.
 */
package com.bralefen.staggeredfeed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.staggeredfeed.sub.audio.LiveAutoPlayController
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

class TopCarouselFeedViewHolder(val carouselView: StaggeredTopCarouselView, action: Action, recyclerView: RecyclerView?, liveAutoPlayController: LiveAutoPlayController) : AbstractStaggeredViewHolder(carouselView) {

    var channelPosition: Int = 0
        private set
    var topCarouselChannelFeed: TopCarouselChannelFeed? = null
        private set

    init {
        carouselView.setAction(action)
        carouselView.setAutoPlayController(liveAutoPlayController)

        carouselView.setRecyclerView(recyclerView)
    }

    fun bindChannel(position: Int, item: TopCarouselChannelFeed, showConfig: ShowConfig, autoPlay: Boolean = true) {
        this.channelPosition = position
        // This must run before dispatchItems is first read, because that lazy list captures
        // showConfig only once.
        item.showConfig = showConfig
        this.topCarouselChannelFeed = item
        item?.dispatchItems?.let { dispatchItems ->
            topCarouselChannelFeed?.dispatchLives?.let { dispatchLives ->
                carouselView.updateView(position, TopDispatchChannelModel(item.duration, topCarouselChannelFeed!!.maskUrl, dispatchItems, dispatchLives))
            }
        }
        carouselView?.setAutoPlay(autoPlay)
    }

    override fun refresh() {
    }

    interface Listener {
        fun onChannelModelUpdated(view: View, position: Int, model: TopDispatchChannelModel)

        fun onLiveFeedSelected(channelPosition: Int, feedPosition: Int, feed: LiveFeed?)
    }
}
