/*
 * Callback contract for reacting when a feed is clicked, along with its view, or dismissed.
 */
package com.bralefen.video.widget

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed

interface FeedActivityListener {
    fun onFeedClick(feed: BaseFocusFeed, view: View?)
    fun onFeedDismiss(feed: BaseFocusFeed)
}
