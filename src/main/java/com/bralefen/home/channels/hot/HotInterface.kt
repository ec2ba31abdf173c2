/*
 * Host contract combining three service interfaces with calls to open a live room or a live
 * window; InjectHelper passes one instance to each HotFragment.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import com.bralefen.bean.feed.LiveFeed

interface HotInterface : UrgentActivityService, UserService, ChildModelService {

    fun openLive(context: Context, statistic: HotLiveStatistic, feed: LiveFeed, feeds: List<LiveFeed>, autoPlay: Boolean, params: HotFeedParams)

    fun isEnabled(): Boolean

    fun openLiveWindow(context: Context, feed: LiveFeed?, feeds: List<LiveFeed>, param: LiveWindowFeedParam, autoPlay: Boolean, window: LiveWindow)
}
