package com.bralefen.childmode

import android.os.Handler
import android.os.Looper
import com.bralefen.manager.PreferenceManagerLite

/**
 * While child mode is on, counts the time of use: once the allowed minutes (the server's
 * lock_minute) are used up, the app asks for the child-mode password before it goes on.
 */
object ChildModeShow {

    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    private val lockRunnable = Runnable {
        started = false
        if (PreferenceManagerLite.isChildModeEnabled()) {
            ChildModeOpenActivity.startLock()
        }
    }

    @JvmStatic
    fun setup() {
        if (started || !PreferenceManagerLite.isChildModeEnabled()) return
        val minutes = PreferenceManagerLite.getChildModeLockMinute(0)
        if (minutes <= 0) return
        started = true
        handler.postDelayed(lockRunnable, minutes * 60_000L)
    }

    @JvmStatic
    fun destroy() {
        started = false
        handler.removeCallbacks(lockRunnable)
    }
}
