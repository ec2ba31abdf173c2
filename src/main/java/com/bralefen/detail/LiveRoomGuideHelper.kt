/*
 * Keeps the hot-words show and hide delays from a JSON config in preferences, in milliseconds. It
 * also counts how often a guide keyed by name has been shown, optionally per date, to decide
 * whether it may show again.
 */
package com.bralefen.detail

import com.bralefen.comm.im.util.TimeUtil
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object LiveRoomGuideHelper {

    private const val KEY_HOT_WORDS_SHOW_DELAY = "key_hot_words_show_delay"
    private const val KEY_HOT_WORDS_HIDE_DELAY = "key_hot_words_hide_delay"

    val showDelay: Long
        get() = PreferenceManagerLite.getLong(KEY_HOT_WORDS_SHOW_DELAY, 0)

    /**
     * The 30 000 ms default applies only while no value has been saved.
     */
    val hideDelay: Long
        get() = PreferenceManagerLite.getLong(KEY_HOT_WORDS_HIDE_DELAY, 30L * 1000)

    private fun saveShowDelay(delay: Int) {
        PreferenceManagerLite.putLong(KEY_HOT_WORDS_SHOW_DELAY, (delay * 1000).toLong())
    }

    private fun saveHideDelay(delay: Int) {
        PreferenceManagerLite.putLong(KEY_HOT_WORDS_HIDE_DELAY, (delay * 1000).toLong())
    }

    /**
     * Seconds become milliseconds: {"hot_words_show_delay":5} stores 5000. A missing key reads as
     * 0 and stores 0, replacing the 30s hide default.
     */
    fun parseDelays(config: String?) {
        try {
            config ?: return
            val json = JSONObject(config)
            val showDelay = json.optInt("hot_words_show_delay")
            val hideDelay = json.optInt("hot_words_hide_delay")
            saveShowDelay(showDelay)
            saveHideDelay(hideDelay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With countLimit false it always allows showing. Otherwise it compares the stored count with
     * maxCount. With limitDaily true, the key gets the current date added, so counts start again
     * each date. Example: count 3 and maxCount 3 give false.
     */
    fun shouldShow(key: String, limitDaily: Boolean?, maxCount: Int, countLimit: Boolean): Boolean {
        if (!countLimit) {
            LivingLog.info("LiveRoomGuideHelper", "show key:$key  countLimit:$countLimit")
            return true
        }
        var keyP = key
        if (limitDaily == true) {
            keyP += TimeUtil.getCurrentDate()
        }
        val localCount = PreferenceManagerLite.getInt(keyP, 0)
        val needShow = localCount < maxCount
        LivingLog.info("LiveRoomGuideHelper", "showP key:$keyP  localCount:$localCount  maxCount:$maxCount  needShow:$needShow")
        return needShow
    }

    /**
     * Uses the same key scheme as shouldShow, so the two must be called with matching key and
     * limitDaily values.
     */
    fun incrementShowCount(key: String, limitDaily: Boolean?) {
        if (limitDaily == true) {
            val keyTemp = key + TimeUtil.getCurrentDate()
            PreferenceManagerLite.putInt(keyTemp, PreferenceManagerLite.getInt(keyTemp, 0) + 1)
        } else {
            PreferenceManagerLite.putInt(key, PreferenceManagerLite.getInt(key, 0) + 1)
        }
    }
}
