/*
 * Holds an activity feed card and forwards each activity info it is bound to straight to its view.
 */
package com.bralefen.staggeredfeed.sub.audio.activityfeed

import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.ActivityInfo

/**
 * 活动Feed流卡
 */
class ActivityFeedViewHolder(private val view: ActivityFeedView) : RecyclerView.ViewHolder(view) {

    fun bindActivityInfo(activityInfo: ActivityInfo) {
        view.bind(activityInfo)
    }
}
