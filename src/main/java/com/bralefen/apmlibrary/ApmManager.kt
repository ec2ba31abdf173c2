package com.bralefen.apmlibrary

import android.util.Log

/**
 * Starts the performance-monitoring service (page, network and frame timings). That service is
 * not rebuilt: starting it is recorded and logged once.
 */
class ApmManager private constructor() {
    @Volatile
    var isStarted = false
        private set

    fun init2(context: android.content.Context?, channel: String?) {
        if (isStarted) {
            return
        }
        isStarted = true
        Log.i("apm", "monitoring started, channel=$channel did=${HuoshanConfig.did}")
    }

    /** Starts only when the config turned performance reporting on. */
    fun initIfEnabled(context: android.content.Context?, channel: String?) {
        if (HuoshanConfig.isApmEnabled()) {
            init2(context, channel)
        }
    }

    companion object {
        private val INSTANCE by lazy { ApmManager() }

        fun getInstance(): ApmManager = INSTANCE
    }
}
