package com.bralefen.apm

import com.bralefen.env.AppEnvLite

/** The dimensions crash reports are grouped by: app version and channel. */
object BralefenApmDimen {
    fun dimensions(): Map<String, String> = mapOf(
        "version" to AppEnvLite.getVersionName(),
        "channel" to AppEnvLite.getChannel()
    )
}
