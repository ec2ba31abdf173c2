/*
 * Callbacks for a feed being clicked, with a possibly null view, or dismissed.
 */
package com.bralefen.feeds

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed

interface FeedActivityListener {

    fun onFeedClick(feed: BaseFocusFeed, view: View?)

    fun onFeedDismiss(feed: BaseFocusFeed)

}
