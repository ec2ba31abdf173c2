/*
 * Kotlin entry point that forwards every argument, in order, to
 * ActivityJumpUtils.gotoWatchesListActivity, so Kotlin callers can omit the optional ones.
 * watchesSource has no default and must always be passed, while position and requestCode default
 * to -1.
 */
package com.bralefen.utils

import android.content.Context
import android.os.Bundle
import com.bralefen.bean.feed.LiveFeed

object ActivityJumpKt {

    fun jumpToWatchesList(context: Context, feed: LiveFeed? = null, from: String? = null, watchesSource: String?,
                          position: Int = -1, autoIntoLive: Boolean = true,
                          pageFrom: String? = null, watchFrom: String? = null,
                          homeBundle: Bundle? = null, extraTrackKey: String? = null,
                          extraTrackValue: String? = null, requestCode:Int = -1) {
        ActivityJumpUtils.gotoWatchesListActivity(context, feed, from, watchesSource, position,
        autoIntoLive, pageFrom, watchFrom, homeBundle, extraTrackKey, extraTrackValue, requestCode)
    }
}
