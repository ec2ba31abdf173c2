/*
 * Records in a preference flag whether the guess-like content has been shown for a given day,
 * channel and user. Because buildKey puts today's date first, a flag set by markChannelShowed
 * applies only to the current day, and after that shouldShow2 returns true again.
 */
package com.bralefen.live.guesslike

import android.annotation.SuppressLint
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import java.text.SimpleDateFormat
import java.util.Date

object LiveGuessLikeShowManager {

    @SuppressLint("SimpleDateFormat")
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * The key has the form yyyyMMdd_channel_uid, dated by the device clock in the default time
     * zone.
     */
    fun buildKey(channelName: String, uid: String): String {
        return "${dateFormat.format(Date())}_${channelName}_${uid}"
    }

    fun isChannelShowed(channelName: String, uid: String): Boolean {
        val key = buildKey(channelName, uid)
        PreferenceManagerLite.getBoolean(key, false)
        return PreferenceManagerLite.getBoolean(key, false)
    }

    fun markChannelShowed(channelName: String, uid: String) {
        LivingLog.log(
            "LiveGuessManager",
            "setChannelShowed() called with: channelName = $channelName, uid = $uid"
        )
        val key = buildKey(channelName, uid)
        PreferenceManagerLite.putBoolean(key, true)
    }


    fun shouldShow2(channelName: String?, uid: String?): Boolean {
        LivingLog.log(
            "LiveGuessManager",
            "shouldShow() called with: channelName = $channelName, uid = $uid"
        )
        // A missing or empty channel or uid means the content is not shown.
        if (channelName.isNullOrEmpty() || uid.isNullOrEmpty()) {
            return false
        }
        return !isChannelShowed(channelName, uid)
    }
}
