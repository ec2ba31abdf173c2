/*
 * Forwards stream start data to FinderEventsManager and limits each of its two report kinds,
 * separately, to at most one call per 10 seconds of uptime. Each method compares the uptime clock
 * with its own last-report timestamp. That timestamp is set only after a report is actually sent,
 * so dropped calls do not push the window forward.
 */
package com.bralefen.live

import android.os.SystemClock

import com.bralefen.finder.event.FinderEventsManager

/**
 * 流信息上报，每类上报 10s 内最多一次
 */
class LiveLinkStreamReport {

    private val minIntervalMs = 10000
    private var lastLinkReportTime = 0L
    private var lastEventReportTime = 0L

    /**
     * 连线流信息上报，hostuid 与 streamid 都不为空时才上报
     */
    fun reportLinkStream(
        hostuid: String?,
        streamid: String?,
        encodeMethod: String,
        startpublicTime: Long,
        firststreamTime: Long,
        sn: Int,
        rn: Int,
        statid: Int
    ) {
        if (hostuid.isNullOrEmpty() || streamid.isNullOrEmpty()) return
        val now = SystemClock.uptimeMillis()
        // Example: with a last report at 20000 ms, a call at 28000 ms gives 8000 < 10000 and is
        // dropped, while a call at 30000 ms is sent.
        if (now - lastLinkReportTime < minIntervalMs) return
        FinderEventsManager.reportStreamStartInfo(
            hostuid, streamid, encodeMethod,
            startpublicTime.toInt(),
            firststreamTime.toInt(),
            sn, rn, statid
        )
        lastLinkReportTime = now
    }

    /**
     * 流信息上报
     */
    fun reportStreamEvent(
        streamid: String?,
        encodeMethod: String,
        startpublicTime: Long,
        firststreamTime: Long,
        sn: Int,
        rn: Int,
        statid: Int
    ) {
        val now = SystemClock.uptimeMillis()
        if (now - lastEventReportTime < minIntervalMs) return
        FinderEventsManager.reportStreamInfo(
            streamid, encodeMethod,
            startpublicTime.toInt(),
            firststreamTime.toInt(),
            sn, rn, statid
        )
        lastEventReportTime = now
    }
}
