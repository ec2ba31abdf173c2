/*
 * Singleton that times entering a live room and reports it once. onEnter stamps the start, callers
 * may set fromSource and popupType, and reportEnterRoom sends the elapsed whole seconds with both
 * values to two event sinks. After one report, further calls are ignored until reset restores the
 * defaults.
 */
package com.bralefen.live

import android.os.SystemClock

import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.statistics.EventAgentWrapper

import java.util.HashMap

/**
 * 进入直播间计时：从 enterTime 到上报时经过的秒数，
 * 连同 fromSource 与 popupType 上报一次，reset 后可再次上报
 */

object WatchTiming {
    var fromSource = "other"
    //打开直播间时间戳
    var enterTime = 0L
    //弹窗来源
    var popupType = "without_teen_popup"

    private var reported = false

    @JvmStatic
    fun reset() {
        fromSource = "other"
        enterTime = 0L
        reported = false
        popupType = "without_teen_popup"
    }

    /** A room is being entered: the time to report counts from now. */
    @JvmStatic
    fun onEnter() {
        enterTime = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun reportEnterRoom() {
        if (reported) return
        // Integer division truncates, so a room entered at 100000 ms and reported at 103500 ms
        // gives 3; with no onEnter since reset, the value is 0.
        val value = if (enterTime > 0) {
            (SystemClock.elapsedRealtime() - enterTime) / 1000
        } else {
            0L
        }
        val map = HashMap<String, String>()
        map["popup"] = popupType
        map["from"] = fromSource
        map["value"] = value.toString()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "timing_enter_liveroom", map)
        FinderEventsManager.reportTimingEnterLiveRoom(popupType, fromSource, value.toString())
        reported = true
    }

}
