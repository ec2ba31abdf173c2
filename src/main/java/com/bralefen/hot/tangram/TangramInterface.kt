package com.bralefen.hot.tangram

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * What the tangram hot page asks of the app when an item is clicked; the app sets it on
 * InjectHelper.tangramInterface at start.
 */
interface TangramInterface {
    fun openFeed(feed: BaseFeed, context: Context)

    fun reportAd(adParams: String, tag: String?)

    fun openAction(action: String, context: Context)

    fun openLive(
        feed: LiveFeed,
        feedList: List<LiveFeed>,
        from: String?,
        tag: String?,
        position: Int,
        context: Context,
        secondSource: String?
    )
}
