package com.bralefen.apmlibrary

import android.util.Log

/**
 * Custom events for the performance-monitoring service (a ByteDance APM account in the original
 * app). That service is not rebuilt: each event and its values go to the log under "apm".
 */
object ReportManager {
    private const val TAG = "apm"

    @JvmStatic
    fun reportEvent(event: String?, params: Any?) {
        Log.i(TAG, "event $event ${params ?: ""}")
    }

    @JvmStatic
    fun report(event: String?, params: Any?) {
        reportEvent(event, params)
    }

    @JvmStatic
    fun reportEventWithMetrics(event: String?, attributes: Any?) {
        Log.i(TAG, "event $event ${attributes ?: ""}")
    }

    @JvmStatic
    fun reportEventWithMetrics(event: String?, attributes: Any?, metrics: Any?) {
        Log.i(TAG, "event $event ${attributes ?: ""} metrics ${metrics ?: ""}")
    }
}
