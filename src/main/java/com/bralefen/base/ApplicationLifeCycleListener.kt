package com.bralefen.base

import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper

/**
 * Reports, once a run, that the app's long connection came up (the app is online), and whether the
 * app was in the background then.
 */
object ApplicationLifeCycleListener {
    private const val EVENT = "app_online"

    @Volatile
    private var reported = false

    fun isReported(): Boolean = reported

    fun report(background: Boolean) {
        reported = true
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), EVENT, "background", if (background) 1 else 0)
    }
}
