package com.bralefen.staggeredfeed.sub.feed

import com.bralefen.bean.feed.LiveFeed

/**
 * Schedules the streams of the lives a feed list shows, so that a live opened from it starts sooner.
 */
interface ScheduleInterface {
    fun scheduleLives(lives: List<LiveFeed>, userId: String?)
}
