/*
 * Holds the live feed being left and the list it came from, so the watch list can be reopened
 * later. On construction it writes the feed's index in the list, matched by relateid, into the
 * feed, or -1 when there is no list or no match.
 */
package com.bralefen.detail.livingback

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.detail.WatchesListLoadMoreParams

class LivingBackContext(
    val liveFeed:LiveFeed,
    val liveFeedList: List<LiveFeed>?,
    val tag:String?,
    val tagPosition:Int,
    val subTag:String?,
    val transType:String?,
    val dispatchChannelInfo:DispatchChannelInfo?,
    val loadParams:WatchesListLoadMoreParams?,
) {

    /**
     * Zero means not set, which is what hasStartTime checks.
     */
    var startTime:Long=0L

    val hasStartTime:Boolean get() {
        return startTime != 0L
    }

    val avatar:String get() {
        return liveFeed.author?.avatar ?: ""
    }


    init {
        // 定位当前直播在列表中的位置
        var index=-1
        if (liveFeedList != null) {
            for ((i,feed) in liveFeedList.withIndex()) {
                if (feed.relateid == liveFeed.relateid) {
                    index = i
                    break
                }
            }
        }
        liveFeed.positionInList=index

    }
}
