package com.bralefen.subchannel

import android.content.pm.PackageManager
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite

/**
 * The sub-channel an install came from (the manifest's meta-data "SUB_CHANNEL" of the package
 * installed). It is kept for the given number of days from the first start, so a later update
 * from another source does not change where the user came from.
 */
object SubChannel {
    private const val KEY = "sub_channel"
    private const val KEY_TIME = "sub_channel_time"
    private const val META = "SUB_CHANNEL"

    fun save(days: Long) {
        val now = System.currentTimeMillis()
        val savedAt = PreferenceManagerLite.getLong(KEY_TIME, 0L)
        var subChannel = PreferenceManagerLite.getStringValue(KEY)
        if (savedAt == 0L || now - savedAt > days * 24 * 3600 * 1000) {
            subChannel = readFromManifest()
            PreferenceManagerLite.putString(KEY, subChannel)
            PreferenceManagerLite.setLong(KEY_TIME, now)
        }
        AppEnvLite.setSubChannel(subChannel)
    }

    private fun readFromManifest(): String {
        val context = AppEnvLite.getContext()
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(META)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
