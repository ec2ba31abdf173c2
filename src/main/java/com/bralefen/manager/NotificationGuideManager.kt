/*
 * Decides when to prompt about notification settings from timestamps kept in lightweight
 * preferences, and fetches the reward configuration shown with that prompt. Callers record a
 * dismissal time per type with saveFocusCloseTime and a settings visit with saveGoToSettingTime.
 * The should-remind and recently-visited checks compare those stored millisecond values with the
 * current clock. Both network calls post the same configId body and parse data.descUrl and
 * data.rewardInfoList into a NotificationSettingData; they differ in the endpoint they hit and in
 * how they report results. The single instance is created lazily under synchronization.
 */
package com.bralefen.manager

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import org.json.JSONObject

class NotificationGuideManager private constructor() {

    /**
     * Removing the key makes isRecentlyGoToSetting read 0 and return false.
     */
    fun clearGoToSettingTime() {
        PreferenceManagerLite.removePref(KEY_GO_TO_NOTIFICATION_SETTING_TIME)
    }

    /**
     * 距上次记录的关闭时间是否已超过一天（未记录时也返回 true）
     */
    fun shouldRemindFocusClose(type: String): Boolean {
        // A stored value of 0 or below counts as never closed. Otherwise the window is 86,400,000
        // ms, so a close saved 25 hours ago returns true and one saved 23 hours ago returns false.
        return PreferenceManagerLite.getLong(KEY_FOCUS_CLOSE_NOTIFICATION_TIME + type, 0L).let {
            it <= 0L || System.currentTimeMillis() - it > 24 * 60 * 60 * 1000L
        }
    }

    /**
     * 距上次记录的关闭时间是否已超过七天（未记录时也返回 true）
     */
    fun shouldRemindFocusCloseWeekly(type: String): Boolean {
        return PreferenceManagerLite.getLong(KEY_FOCUS_CLOSE_NOTIFICATION_TIME + type, 0L).let {
            // 24*60*7*60*1000 is 604,800,000 ms. This check reads the same per-type key as the
            // daily check, so both tests share one recorded close time.
            it <= 0L || System.currentTimeMillis() - it > 24 * 60 * 7 * 60 * 1000L
        }
    }

    /**
     * Returns true only when a visit time was saved and is at most 86,400,000 ms old; an unsaved
     * or cleared key yields false.
     */
    fun isRecentlyGoToSetting(): Boolean {
        return PreferenceManagerLite.getLong(KEY_GO_TO_NOTIFICATION_SETTING_TIME, 0L).let {
            it > 0L && System.currentTimeMillis() - it <= 24 * 60 * 60 * 1000L
        }
    }

    /**
     * Failures are only logged, and the listener is called only when a non-empty reward list was
     * parsed.
     */
    fun reportNotification(notificationListener: ReportNotificationListener) {
        val listener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LivingLog.logError("NotificationGuideManager", "errno:" + errno + "  msg:" + msg)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                var settingData: NotificationSettingData? = null
                if (jsonObject != null) {
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val url = data.optString("descUrl")
                        val rewardInfoList = data.optJSONArray("rewardInfoList")
                        var giftList: ArrayList<NotificationGift>? = null
                        // An absent or empty rewardInfoList leaves giftList null, so no
                        // NotificationSettingData is built even when descUrl is present.
                        if (rewardInfoList != null && rewardInfoList.length() > 0) {
                            var len = rewardInfoList.length()
                            giftList = ArrayList<NotificationGift>()
                            for (i in 0 until len) {
                                val jsonItem = rewardInfoList.optJSONObject(i)
                                // Each reward's display name joins name and num with an x and no
                                // spaces; for example, name "Rose" and num "3" give "Rosex3".
                                giftList.add(NotificationGift(jsonItem?.optString("icon"),
                                    "${jsonItem?.optString("name")}x${jsonItem?.optString("num")}",
                                    jsonItem?.optString("desc")))
                            }
                        }
                        if (giftList != null) {
                            settingData = NotificationSettingData(url, giftList)
                        }
                    }
                }
                if (settingData != null) {
                    notificationListener?.onNotificationReported(settingData)
                }
            }
        }
        val jsonParam = JSONObject()
        jsonParam.put("configId", "5775")
        val request = JsonPostRequest(HttpConstant.NOTIFICATION_REPORT, listener, jsonParam.toString())
        HttpClient.send(request)
    }

    /**
     * Unlike reportNotification, every outcome reaches the listener: failures and responses
     * without a usable reward list deliver null.
     */
    fun requestNotification(notificationListener: RequestNotificationListener) {
        val listener = object : JsonRequestListener {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                notificationListener?.onNotificationSettingLoaded(null)
            }

            override fun onResponse(jsonObject: JSONObject?) {
                var settingData: NotificationSettingData? = null
                if (jsonObject != null) {
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val url = data.optString("descUrl")
                        val rewardInfoList = data.optJSONArray("rewardInfoList")
                        var giftList: ArrayList<NotificationGift>? = null
                        if (rewardInfoList != null && rewardInfoList.length() > 0) {
                            var len = rewardInfoList.length()
                            giftList = ArrayList<NotificationGift>()
                            for (i in 0 until len) {
                                val jsonItem = rewardInfoList.optJSONObject(i)
                                giftList.add(NotificationGift(jsonItem?.optString("icon"),
                                    "${jsonItem?.optString("name")}x${jsonItem?.optString("num")}",
                                    jsonItem?.optString("desc")))
                            }
                        }
                        if (giftList != null) {
                            settingData = NotificationSettingData(url, giftList)
                        }
                    }
                }
                notificationListener?.onNotificationSettingLoaded(settingData)
            }
        }
        val jsonParam = JSONObject()
        jsonParam.put("configId", "5775")
        val request = JsonPostRequest(HttpConstant.NOTIFICATION_REQUEST, listener, jsonParam.toString())
        HttpClient.send(request)
    }

    fun saveGoToSettingTime(timeMs: Long) {
        PreferenceManagerLite.putLong(KEY_GO_TO_NOTIFICATION_SETTING_TIME, timeMs)
    }

    fun saveFocusCloseTime(type: String, timeMs: Long) {
        PreferenceManagerLite.putLong(KEY_FOCUS_CLOSE_NOTIFICATION_TIME + type, timeMs)
    }

    /**
     * When this class builds one, list is never empty, because both parsers skip construction when
     * rewardInfoList is empty.
     */
    data class NotificationSettingData(
        val explainUrl: String?,
        val list: ArrayList<NotificationGift>,
    )

    data class NotificationGift(
        val icon: String? = "",
        val name: String? = "",
        val desc: String? = ""
    )

    interface RequestNotificationListener {
        fun onNotificationSettingLoaded(data: NotificationSettingData?)
    }

    interface ReportNotificationListener {
        fun onNotificationReported(data: NotificationSettingData?)
    }

    companion object {
        private const val KEY_FOCUS_CLOSE_NOTIFICATION_TIME = "focus_close_notification_time"
        private const val KEY_GO_TO_NOTIFICATION_SETTING_TIME = "click_go_to_notification_setting_time"

        /**
         * Synchronized lazy initialization gives one shared instance, and callers reach the
         * methods through it because the constructor is private.
         */
        val instance: NotificationGuideManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NotificationGuideManager() }
    }
}
