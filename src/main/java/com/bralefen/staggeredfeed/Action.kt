/*
 * Callbacks for channel clicks and top-dispatch items. Both pass the position and the related live
 * feed, which may be null.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.TopDispatchChannelModel
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem

interface Action {
    fun onChannelClick(view: View, channelModel: TopDispatchChannelModel, position: Int, feed: LiveFeed?)
    fun onTopDispatch(position: Int, type: Int, feed: LiveFeed?, item: TopDispatchItem)
}
