package com.bralefen.apm

import com.bralefen.env.AppEnvLite

/** The app's own fields attached to a crash report: the activity on screen and the process. */
object ApmCustomData {
    fun data(): Map<String, String> = mapOf(
        "activity" to (AppEnvLite.currentActivityName ?: ""),
        "process" to AppEnvLite.getProcessName()
    )
}
