/*
 * Binds a HotCarouselList item to a HotFeedTopCarouselView. The item's top feed is wrapped in a
 * TopCarouselChannelFeed, and when both of its dispatch lists exist the view gets a
 * TopDispatchChannelModel built from them. The action, recycler view and autoplay controller are
 * wired once at construction. The holder keeps the autoplay flag, so every bind reapplies the last
 * value given to setAutoPlay.
 */
package com.bralefen.home.channels.hot

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.staggeredfeed.TopCarouselChannelFeed

class TopCarouselFeedViewHolder(hotFeedTopCarouselView: HotFeedTopCarouselView, action: Action, recyclerView: RecyclerView?, liveAutoPlayController: LiveAutoPlayController) : HotViewHolder(hotFeedTopCarouselView) {
    override val view: HotFeedTopCarouselView = hotFeedTopCarouselView

    init {
        hotFeedTopCarouselView.setAction(action)
        view.setAutoPlayController(liveAutoPlayController)
        view.setRecyclerView(recyclerView)
    }

    var position: Int = 0
        /**
         * Java callers see this getter as getBoundPosition.
         */
        @JvmName("getBoundPosition") get
        private set
    var item: HotItem? = null
        private set

    var channelFeed: TopCarouselChannelFeed? = null
        private set
    private var autoPlay = true

    /**
     * item must be a HotCarouselList, or the cast throws. If either dispatch list is null, the
     * view keeps its previous content, but channelFeed is still replaced.
     */
    override fun bind(position: Int, item: HotItem) {
        this.position = position
        this.item = item

        item as HotCarouselList
        val feed = item.topFeed
        channelFeed = TopCarouselChannelFeed(feed, 1).also { channel ->
            val dispatchItems = channel.dispatchItems
            val dispatchLives = channel.dispatchLives
            if (dispatchItems != null && dispatchLives != null) {
                val model = TopDispatchChannelModel(item.topFeed.time_threshold, channel.maskUrl, dispatchItems, dispatchLives)
                view.updateView(position, model)
            }
        }
        view.setAutoPlayEnabled(autoPlay)
    }

    /**
     * Stores the flag so that later binds keep it, and applies it to the view at once.
     */
    fun setAutoPlay(resume: Boolean) {
        autoPlay = resume
        view.setAutoPlayEnabled(resume)
    }
}
