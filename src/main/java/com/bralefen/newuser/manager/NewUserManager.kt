/*
 * Keeps per-user new-user state in preferences and exchanges it with the server through requests
 * queued on HttpClient. Notification sync compares a cached flag with the system notification
 * setting and reports to the server only when they differ; a successful response stores the new
 * flag. The activity fetch stores the first-charge URL, enable flag and icon under keys built from
 * a prefix plus the current user id, and the first-charge getters read those same keys back. The
 * task, status, countdown and config methods only build a request and pass the caller's listener
 * through.
 */
package com.bralefen.newuser.manager

import android.net.Uri
import android.util.Log
import com.bralefen.env.AppEnvLite
import com.bralefen.face.ImChatUitl
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newuser.info.NewUserCountDownBean
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class NewUserManager {
    companion object {
        private val instance = NewUserManager()
        fun getInstance() = instance

        fun getTag() = "NewUserManager"
    }

    /**
     * Last flag read by syncPointNotification: -1 when nothing is stored, 0 for reported off, 1
     * for reported on.
     */
    private var pointNotificationState = 0

    private val notificationEnabledKeyPrefix = "new_user_notification_enabled_"

    private val firstChargeUrlKeyPrefix = "new_user_firstcharge_url_"

    private val firstChargeEnableKeyPrefix = "new_user_firstcharge_enable_"

    private val firstChargeIconKeyPrefix = "new_user_firstcharge_icon_"

    private val mainTipEnableKey = "new_user_main_tip_enable"

    /**
     * The stored flag changes only in onResponse, so a failed request leaves the old value and the
     * next sync sends again. The key uses the user id that is current when the response arrives.
     */
    private fun doPointNotification(enable: Boolean) {
        val requestListener = object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean?) {
                // No-op
            }

            override fun onFailure(e: HttpError?, error: Int, msg: String?, res: BaseBean?) {
                Log.e(getTag(), "failed $e")
            }

            override fun onResponse(bean: BaseBean?) {
                if (enable) {
                    PreferenceManagerLite.putInt("$notificationEnabledKeyPrefix${UserUtilsLite.getUserId()}", 1)
                } else {
                    PreferenceManagerLite.putInt("$notificationEnabledKeyPrefix${UserUtilsLite.getUserId()}", 0)
                }
            }
        }
        val request = ModelRequest(1, HttpConstant.NewUser.POINT_NOTIFICATION, requestListener)
        if (enable) {
            request.addPostParameter("notice", "Y")
        } else {
            request.addPostParameter("notice", "N")
        }

        HttpClient.addRequest(request)
    }

    fun syncPointNotification() {
        if (!UserUtilsLite.isLogin()) {
            return
        }
        try {
            // The default of -1 matches neither 0 nor 1, so the first sync for a user always
            // sends. For example, if 1 is stored and notifications are now off, enable is false
            // and 1 != 0, so "N" is sent.
            pointNotificationState = PreferenceManagerLite.getInt("$notificationEnabledKeyPrefix${UserUtilsLite.getUserId()}", -1)
            val enable = ImChatUitl.isNotificationEnabled(AppEnvLite.getContext())
            // Because && binds tighter than ||, this reads as (enable and state not 1) or (not
            // enable and state not 0).
            if (enable && pointNotificationState != 1 || (!enable && pointNotificationState != 0)) {
                doPointNotification(enable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearPointNotificationFlag() {
        // Resetting to -1 makes the next syncPointNotification send the current state whatever it
        // is.
        PreferenceManagerLite.putInt("$notificationEnabledKeyPrefix${UserUtilsLite.getUserId()}", -1)
    }

    /**
     * 提交新手任务
     */
    fun submitNewUserTask(uid: String, liveId:String, ticket: String, requestListener: ModelRequestListener<BaseBean>) {
        val request = ModelRequest(1, HttpConstant.NewUser.SUBMIT_TASK, requestListener)
        request.addPostParameter("uid", uid)
        request.addPostParameter("liveId", liveId)
        request.addPostParameter("ticket", ticket)
        HttpClient.addRequest(request)
    }

    /**
     * 获取新手任务状态
     */
    fun fetchNewUserTaskStatus(liveId:String,uid: String,requestListener: ModelRequestListener<BaseBean>) {
        val request = ModelRequest(1, HttpConstant.NewUser.TASK_STATUS, requestListener)
        request.addPostParameter("liveId", liveId)
        request.addPostParameter("uid", uid)
        HttpClient.addRequest(request)
    }

    /**
     * 提交倒计时数据
     */
    fun submitCountdownTask(bean: NewUserCountDownBean,liveId: String,authorId:String,requestListener: ModelRequestListener<BaseBean>){
        val request = ModelRequest(1, HttpConstant.NewUser.SUBMIT_COUNTDOWN, requestListener)
        request.addPostParameter("author_id",authorId)
        request.addPostParameter("live_id",liveId)
        // The !! operators throw NullPointerException when ticket or countdown_id is null, before
        // anything is queued.
        request.addPostParameter("ticket",bean.ticket!!)
        request.addPostParameter("countdown_id",bean.countdown_id!!)
        HttpClient.addRequest(request)
    }

    /**
     * Per-user key written by fetchNewUserActivity; false until that has stored something for this
     * user.
     */
    fun isFirstChargeEnabled() = PreferenceManagerLite.getBoolean("$firstChargeEnableKeyPrefix${UserUtilsLite.getUserId()}", false)

    fun getFirstChargeIcon(): String = PreferenceManagerLite.getStringValue("$firstChargeIconKeyPrefix${UserUtilsLite.getUserId()}")

    fun getFirstChargeUrl(): String = PreferenceManagerLite.getStringValue("$firstChargeUrlKeyPrefix${UserUtilsLite.getUserId()}")

    /**
     * These prefix getters let other code build the same per-user keys that this class reads and
     * writes.
     */
    fun getFirstChargeEnableKeyPrefix() = firstChargeEnableKeyPrefix

    fun getFirstChargeIconKeyPrefix() = firstChargeIconKeyPrefix

    fun getFirstChargeUrlKeyPrefix() = firstChargeUrlKeyPrefix

    fun getNotificationEnabledKeyPrefix() = notificationEnabledKeyPrefix

    fun fetchNewUserConfig(requestListener: ModelRequestListener<BaseBean>) {
        val request = ModelRequest(1, HttpConstant.NewUser.CONFIG, requestListener)
        HttpClient.addRequest(request)
    }

    /**
     * Global key, not per user; only a stored 1 counts as enabled, and missing means 0.
     */
    fun isMainTipEnabled() = PreferenceManagerLite.getInt(mainTipEnableKey, 0) == 1

    /**
     * The expiry is stored in seconds and scaled to milliseconds for comparison, so a stored 100
     * means 100000 ms. A missing expiry of 0 always counts as expired.
     */
    fun isNewUserActive() = PreferenceManagerLite.getInt("new_user_flag", 0) == 1 && PreferenceManagerLite.getLong("new_user_expired", 0) * 1000 > System.currentTimeMillis()

    fun saveMainTipEnable(value: String) {
        try {
            // Malformed JSON is swallowed and keeps the previous value; a missing main_tip_enable
            // field gives optInt 0, which disables the tip.
            val json = JSONObject(value)
            PreferenceManagerLite.putInt(mainTipEnableKey, json.optInt("main_tip_enable"))
        } catch (e: Exception) {
        }
    }

    fun fetchNewUserActivity(callback: ModelRequestListener<BaseBean>?) {
        // The request is skipped only when the user is both inactive and logged out; either
        // condition alone is enough to proceed.
        if(!isNewUserActive()&&!UserUtilsLite.isLogin()){
            // 非活跃新用户且未登录时不请求
            return
        }
        val listener = object: ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean?) {
                callback?.onAsyncResponse(bean)
            }

            override fun onFailure(e: HttpError?, error: Int, msg: String?, res: BaseBean?) {
                callback?.onFailure(e, error, msg, res)
            }

            override fun onResponse(bean: BaseBean?) {
                // When data is null nothing is stored, but the callback still receives onResponse
                // below.
                if (bean != null && bean.data != null) {
                    try {
                        val json = JSONObject(bean.data)
                        val activityUrl = json.optString("activityUrl")
                        val newUser = json.optBoolean("newUser")
                        val icon = json.optString("icon")

                        // optString yields an empty string for a missing field and optBoolean
                        // yields false, so absent fields overwrite earlier values with empty or
                        // false.
                        PreferenceManagerLite.putString("${getFirstChargeUrlKeyPrefix()}${UserUtilsLite.getUserId()}", activityUrl)
                        PreferenceManagerLite.putBoolean("${getFirstChargeEnableKeyPrefix()}${UserUtilsLite.getUserId()}", newUser)
                        PreferenceManagerLite.putString("${getFirstChargeIconKeyPrefix()}${UserUtilsLite.getUserId()}", icon)

                        if (!activityUrl.isNullOrEmpty()) {
                            val uri = Uri.parse(activityUrl)
                            // getQueryParameter returns null when the URL has no "from" parameter,
                            // and that null is passed to the event as is.
                            val fromId = uri.getQueryParameter("from")
                            EventAgentWrapper.onEntranceExposureEvent(AppEnvLite.getContext(), fromId)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The callback runs after storing, so it can read the fresh values through the
                // first-charge getters.
                callback?.onResponse(bean)
            }
        }
        val request = ModelRequest(
            1,
            HttpConstant.NewUser.NEW_USER_ACTIVITY,
            listener
        )
        request.addPostParameter("liveId", ActivityUtils.currentLiveId)
        HttpClient.addRequest(request)
    }
}
