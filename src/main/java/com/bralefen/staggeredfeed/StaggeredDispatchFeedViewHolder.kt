/*
 * Wraps a dispatch-channel view holder built over the item's content container and forwards its
 * callbacks. `bind` stores the channel feed first and then binds its converted model. The click
 * and item-show callbacks read that stored feed, so they do nothing until `bind` has run.
 * `refresh` does nothing.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.DispatchChannelFeedViewHolder
import com.bralefen.feeds.dispatch.createDispatchChannelFeedViewHolder

class StaggeredDispatchFeedViewHolder(
    view: View,
    listener: Listener,
    onSubFeedShow: (Int, Int, LiveFeed) -> Unit,
) : AbstractStaggeredViewHolder(view) {
    private val dispatchHolder: DispatchChannelFeedViewHolder
    /**
     * Replaced on every `bind`; both callbacks set up in `init` read it at event time, so they
     * always act on the most recently bound feed.
     */
    var dispatchFeed: StaggeredDispatchChannelFeed? = null
        private set

    init {
        val contentContainer = view.findViewById<View>(R.id.content_container)
        dispatchHolder = createDispatchChannelFeedViewHolder(contentContainer) {
            setOnClickDispatchFeed { view, _, position ->
                dispatchFeed?.let {
                    listener.onFeedClick(view, it, position)
                }
            }
            setOnItemShow { channelPosition, feedPosition, _ ->
                dispatchFeed?.getLives(feedPosition)?.let {
                    onSubFeedShow(channelPosition, feedPosition, it)
                }
            }
        }
    }

    fun bind(position: Int, dcf: StaggeredDispatchChannelFeed, autoPlay: Boolean) {
        dispatchFeed = dcf
        dispatchHolder.bind(position, dcf.toDispatchChannelModel())
    }

    override fun refresh() {

    }

    interface Listener {
        fun onFeedClick(view: View, feed: StaggeredDispatchChannelFeed, position: Int)
    }

    companion object {
        val layoutId = R.layout.staggered_dispatch_feed_item
    }
}
