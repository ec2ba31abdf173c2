/*
 * Callback for feed items in the hot list: one method for a click and one for when a feed becomes
 * visible.
 */
package com.bralefen.home.channels.hot

import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem

interface Action {
    fun onFeedClick(columnIndex: Int, position: Int, content: LiveFeed?, data: TopDispatchItem)

    fun onFeedVisible(v: View, feeds: List<LiveFeed>, position: Int, content: LiveFeed?)
}
