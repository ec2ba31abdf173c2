package com.bralefen.main.schedule

import com.qihoo.videocloud.QHVCPreSchedule
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * Asks the video cloud to schedule the streams of the lives on screen in advance, so a live opened
 * from the list starts playing sooner.
 */
object ScheduleUtils {

    private const val DEFAULT_CHANNEL = "live_bralefen_v2"

    data class ScheduleInfo(val sn: String?, val channel: String?, val usign: String?)

    @JvmStatic
    fun scheduleItems(items: List<ScheduleInfo?>?, userId: String?) {
        items?.forEach { info ->
            val sn = info?.sn
            if (!sn.isNullOrEmpty()) {
                QHVCPreSchedule.schedulePreDoscheduling(0, sn, info.channel ?: DEFAULT_CHANNEL, userId ?: "", info.usign ?: "")
            }
        }
    }

    /**
     * The lives among feeds.
     */
    @JvmStatic
    fun scheduleFeeds(feeds: List<BaseFeed>?, userId: String?) {
        scheduleItems(feeds?.filterIsInstance<LiveFeed>()?.map { ScheduleInfo(it.sn, null, it.relay?.usign) }, userId)
    }
}
