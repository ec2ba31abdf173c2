package com.bralefen.live.sei

import android.os.SystemClock
import org.json.JSONObject

/**
 * One typed entry of the supplemental enhancement information (SEI) carried in the video stream:
 * its type t, its version v, its payload d, and for a link entry the linked user's uid. A bean is
 * sent only while needSend is true.
 */
class SeiBean {
    var t: Int = 0
    var v: Long = 0
    var d: JSONObject = JSONObject()
    var uid: String? = null
    var needSend: Boolean = true

    /**
     * Frames built per second, -1 until a first second has been counted.
     */
    var currFps: Int = -1
    private var frameCount = 0
    private var countStart = 0L

    /**
     * Called once per built frame: counts the frames and sets currFps every second.
     */
    fun updateFps() {
        val now = SystemClock.elapsedRealtime()
        if (countStart == 0L) {
            countStart = now
        }
        frameCount++
        if (now - countStart >= 1000) {
            currFps = (frameCount * 1000 / (now - countStart)).toInt()
            frameCount = 0
            countStart = now
        }
    }
}
