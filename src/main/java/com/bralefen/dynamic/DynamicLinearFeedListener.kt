/*
 * Adds a hook that runs when the detail feed is placed at the top of the list.
 */
package com.bralefen.dynamic

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.main.feed.linear.LinearFeedListenerImpl

open class DynamicLinearFeedListener: LinearFeedListenerImpl() {

    /**
     * The base version throws, so a subclass must override it.
     */
    open fun onFocusFeedBound(feed: BaseFocusFeed) {
        throw NullPointerException()
    }
}
