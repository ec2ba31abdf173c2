/*
 * Opens a tapped nearby feed in the screen that matches its kind. Only BaseFocusFeed instances are
 * handled, and any other feed is ignored. Picture and video feeds go to their own viewers. Every
 * other kind is handed to the watch pager along with the surrounding list, under the "nearby" key
 * that openFeed always supplies.
 */
package com.bralefen.main.nearby

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.detail.WatchEventHelper
import com.bralefen.live.WatchesPagerManager
import com.bralefen.picturecreate.util.PictureUtil
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.statistics.Events
import com.bralefen.video.utils.VideoUtil

class NearbyLiveFragmentListenerImpl(private val context: Context) {
    private fun playFeed(feed: BaseFeed?, feeds: List<BaseFeed>?, position: Int, watchesType: String) {

        if (feed is BaseFocusFeed) {
            // 3: picture feed, 4: video feed, anything else is opened as a live feed
            when (feed.realType) {
                3 -> {
                    PictureUtil.showPictureDetail(context, feed, feeds)
                }

                4 -> {
                    VideoUtil.openVideo(context, feed, feeds, position)
                }

                else -> {
                    // A positive distance selects the nearby source tag, while zero or a negative
                    // distance selects the personal one.
                    val from = if (feed.distance > 0) Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString() else Events.VideoFrom.EXPLORE_LOCAL_NEARBY_PERSONAL.toString()
                    // The list is stored under the same watchesType key that is passed to
                    // jumpToWatches.
                    WatchesPagerManager.getInstance().putFeeds(watchesType, feeds)
                    KotlinHelper.jumpToWatches("", "", feed, context, from, watchesType, -1, "local", -1)
                    WatchEventHelper.onFeedBound(feed)

                }
            }

        }
    }

    fun openFeed(feed: BaseFeed?, feeds: List<BaseFeed>?, position: Int) {
        playFeed(feed, feeds, position, "nearby")
    }
}
