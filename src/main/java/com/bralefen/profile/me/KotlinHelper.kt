package com.bralefen.profile.me

import android.app.Activity
import android.content.Context
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.equipments.EquipmentsBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.utils.ActivityJumpUtils

/**
 * Entry points other screens use to open a live room, a feed pager or a profile; they hand on
 * to ActivityJumpUtils. The overloads follow the callers' argument orders.
 */
object KotlinHelper {

    /** Opens feed inside the pager list registered under tag, with its sources for statistics. */
    @JvmStatic
    fun jumpToWatches(firstSource: String?, secondSource: String?, feed: BaseFeed?, context: Context?,
                      from: String?, tag: String?, position: Int, channel: String?, tabPosition: Int) {
        ActivityJumpUtils.jumpFocuse(firstSource, secondSource, feed, context, from, tag, position, channel, tabPosition)
    }

    @JvmStatic
    fun jumpToFeed(firstSource: String?, secondSource: String?, feed: BaseFeed?, context: Context?,
                   from: String?, tag: String?, position: Int, channel: String?, tabPosition: Int) {
        jumpToWatches(firstSource, secondSource, feed, context, from, tag, position, channel, tabPosition)
    }

    @JvmStatic
    fun openLiveRoom(firstSource: String?, secondSource: String?, feed: BaseFeed?, context: Context?,
                     from: String?, tag: String?, position: Int, channel: String?, tabPosition: Int) {
        jumpToWatches(firstSource, secondSource, feed, context, from, tag, position, channel, tabPosition)
    }

    /** Opens one live room on its own. */
    @JvmStatic
    fun openLiveRoom(context: Context?, feed: LiveFeed?, from: String?, tag: String?, position: Int,
                     liveId: String?, fromFloat: Boolean) {
        ActivityJumpUtils.jumpLiveActivity(context, feed, from, tag, position, liveId, fromFloat)
    }

    @JvmStatic
    fun openLiveFeed(context: Context?, feed: LiveFeed?, from: String?, tag: String?, position: Int,
                     liveId: String?, fromFloat: Boolean) {
        openLiveRoom(context, feed, from, tag, position, liveId, fromFloat)
    }

    /** Opens a live room of a web page's live loop; transType is the page's transition. */
    @JvmStatic
    fun openLiveFeed(feed: BaseFeed?, activity: Activity?, from: String?, tag: String?, position: Int,
                     liveId: String?, transType: String?) {
        openLiveRoom(activity, feed as? LiveFeed, from, tag, position, liveId, false)
    }

    /** Opens a live room with the sources it was reached from. */
    @JvmStatic
    fun startLiveWatch(context: Context?, firstSource: String?, secondSource: String?, feed: LiveFeed?,
                       from: String?, liveId: String?, position: Int, tag: String?, fromFloat: Boolean) {
        feed?.firstSource = firstSource
        feed?.secondSource = secondSource
        openLiveRoom(context, feed, from, tag, position, liveId, fromFloat)
    }

    @JvmStatic
    fun openLiveFeed(context: Context?, firstSource: String?, secondSource: String?, feed: LiveFeed?,
                     from: String?, liveId: String?, position: Int, tag: String?, fromFloat: Boolean) {
        startLiveWatch(context, firstSource, secondSource, feed, from, liveId, position, tag, fromFloat)
    }

    @JvmStatic
    fun openPersonalPage(context: Context?, uid: String?) {
        ActivityJumpUtils.jumpPersonal(context, uid)
    }

    @JvmStatic
    fun getEquipments(author: AuchorBean?): EquipmentsBean? {
        return author?.equipments
    }
}
