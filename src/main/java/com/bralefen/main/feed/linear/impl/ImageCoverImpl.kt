/*
 * Sends a tap on an image cover to the shared feed click handler, and ignores the tap when the
 * feed or the view is null.
 */
package com.bralefen.main.feed.linear.impl

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.image.ImageCoverView
import com.bralefen.main.feed.linear.handleFeedClick

/**
 * 功能描述：图片封面
 */
class ImageCoverImpl : ImageCoverView.Listener {
    override fun onImageClick(feed: BaseFocusFeed?, view: View?) {
        if (feed != null && view != null) {
            handleFeedClick(feed, view)
        }
    }
}
