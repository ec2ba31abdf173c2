/*
 * Binds a web dynamic card's cover from the real feed's h5Info, showing its image and title; the
 * label stays hidden.
 */
package com.bralefen.feeds.web

import android.content.Context
import android.text.TextUtils
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.feeds.LinearCoverCardView
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.engine.glide.GlideImageLoader

/**
 * Linear feed card of a shared web page: the page's picture and title.
 */
class LinearWebDynamicView(context: Context) : LinearCoverCardView(context) {

    interface Listener : LinearHeaderView.Listener, LinearFooterView.Listener

    fun setListener(listener: Listener?) {
        setCardListener(listener, listener)
    }

    override fun bindCover(feed: BaseFocusFeed) {
        // Any feed other than a WebDynamicFeed, or one without h5Info, gives null info, so
        // loadDefault gets a null address and the title is hidden.
        val info = (feed.getRealFeed() as? WebDynamicFeed)?.h5Info
        GlideImageLoader.instance.loadDefault(info?.image, coverImage)
        coverLabel.visibility = GONE
        coverTitle.text = info?.title ?: ""
        // A null or empty title hides the title row rather than leaving a blank line.
        coverTitle.visibility = if (TextUtils.isEmpty(info?.title)) GONE else VISIBLE
    }
}
