/*
 * Shows one dispatch channel of the hot list by wrapping the item's channel feed in a
 * StaggeredDispatchChannelFeed and handing its model to a dispatch holder built once per view
 * holder. Clicks and exposures from that holder reach the listener with the feed kept in
 * channelFeed, so events before the first bind are dropped. The auto-play flag is kept so that
 * every bind applies it again to the new model.
 */
package com.bralefen.home.channels.hot

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.DispatchChannelFeedViewHolder
import com.bralefen.feeds.dispatch.createDispatchChannelFeedViewHolder
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import com.bralefen.home.R
import com.bralefen.staggeredfeed.StaggeredDispatchChannelFeed
import com.bralefen.staggeredfeed.toDispatchChannelModel

/**
 * A dispatch channel of the hot list (HotDispatchChannelList): a row of lives that play in turn
 * while the list shows.
 */
class HotDispatchChannelViewHolder(view: View, private val listener: Listener) : HotViewHolder(view) {

    interface Listener {
        fun onItemExposure(index: Int, position: Int, feed: LiveFeed?, item: DispatchItem)
        fun onItemClick(view: View, dispatchChannelFeed: StaggeredDispatchChannelFeed, position: Int)
    }

    private var channelFeed: StaggeredDispatchChannelFeed? = null
    private var autoPlay = true

    private val dispatchHolder: DispatchChannelFeedViewHolder = createDispatchChannelFeedViewHolder(view.findViewById<View>(R.id.content_container)) {
        setOnClickDispatchFeed { v, _, position ->
            channelFeed?.let { listener.onItemClick(v, it, position) }
        }
        setOnItemShow { channelPosition, feedPosition, item ->
            channelFeed?.let { listener.onItemExposure(channelPosition, feedPosition, it.getLives(feedPosition), item) }
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        dispatchHolder.setAutoPlayEnabled(autoPlay)
    }

    override fun bind(position: Int, item: HotItem) {
        // Items of any other kind leave the holder showing its previous channel.
        if (item !is HotDispatchChannelList) return
        val feed = StaggeredDispatchChannelFeed(item.channelFeed)
        channelFeed = feed
        dispatchHolder.bind(position, feed.toDispatchChannelModel())
        dispatchHolder.setAutoPlayEnabled(autoPlay)
    }

    companion object {
        fun getLayoutId(): Int = R.layout.staggered_dispatch_feed_item
    }
}
