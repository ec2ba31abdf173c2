/*
 * Opens a quick gift's H5 link, asks the server for a quick gift for an anchor and room, and caps
 * how often gifts may play per day. The cap is stored in preferences as FastGiftPlayLimit JSON
 * under a key built from the current user id, so each account counts separately and one count
 * covers all gifts. getExternalGift sends a GET request and passes a successful response to the
 * callback only if shouldHandle still accepts the release id.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.app.Activity
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.nearby.live.LocationHelper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ToastUtils

/**
 * 快速礼物管理器
 */
class FastGiftManager {

    companion object {

        /**
         * A getter, so the key is rebuilt on each access and follows a change of logged-in user.
         */
        private val playLimitKey: String
            get() = "fast_gift_play_limit${UserUtilsLite.getUserId()}"

        fun createManager(): FastGiftManager {
            return FastGiftManager()
        }

        /**
         * The current play counts as the first of the day.
         */
        private fun resetPlayLimit() {
            savePlayLimit(1, System.currentTimeMillis())
        }

        private fun savePlayLimit(flashNum: Int, flashTime: Long) {
            val fastGiftPlayLimit = FastGiftPlayLimit()
            fastGiftPlayLimit.flashCount = flashNum
            fastGiftPlayLimit.lastFlashTime = flashTime
            val json = JSONUtils.toJson(fastGiftPlayLimit)
            PreferenceManagerLite.putString(playLimitKey, json)
        }

        /**
         * 验证播放次数限制
         * @return true 可播放 false 不可播放
         */
        fun checkPlayLimit(gift: FastGift?): Boolean {
            // Checking also records a play. Example with playLimit 3: the first call stores 1 and
            // returns true; on the same day 1 becomes 2 (true), 2 becomes 3 (true), then 3 returns
            // false. Missing or unreadable JSON resets and allows.
            if (gift == null) return false
            if (gift.playLimit <= 0) {
                // 0 无限制
                return true
            }
            val playLimitJson = PreferenceManagerLite.getStringOrDefault(playLimitKey, "")
            if (TextUtils.isEmpty(playLimitJson)) {
                // 首次
                resetPlayLimit()
                return true
            }
            val fastGiftPlayLimit = JSONUtils.fromJson(FastGiftPlayLimit::class.java, playLimitJson)
            if (fastGiftPlayLimit ==  null) {
                // 没获取到，重置
                resetPlayLimit()
                return true
            }
            val lastFlashTime = fastGiftPlayLimit.lastFlashTime
            val currentTimeMillis = System.currentTimeMillis()
            // A new day, as judged by TimeUtils.isSameDay, resets the count to 1 and allows the
            // play.
            if (TimeUtils.isSameDay(lastFlashTime, currentTimeMillis)) {
                if (fastGiftPlayLimit.flashCount >= gift.playLimit) return false
                savePlayLimit(fastGiftPlayLimit.flashCount + 1, currentTimeMillis)
                return true
            } else {
                resetPlayLimit()
                return true
            }
        }
    }

    /**
     * 处理外部礼物点击，跳转逻辑
     */
    fun openGiftLink(activity: Activity?, gift: FastGift?, source: String?, sourcePage: String?) {
        // Null gift or activity: nothing happens and no message is shown.
        gift ?: return
        activity ?: return
        // 检查登录状态
        if (!UserUtilsLite.isLogin()) {
            // A logged-out user gets the login screen and the link is not opened.
            ActivityJumpUtils.jumpLoginActivity(activity)
            return
        }
        // 检查是否可以跳转
        if (TextUtils.isEmpty(gift.url)) {
            ToastUtils.showToast(activity, "暂时无法跳转,请稍后再试!")
            return
        }
        val address: JumpUtils.H5Inner =
            JumpUtils.H5Inner.create(gift.url)
        address.apply {
            setFrom(source)
            setSourcePage(sourcePage)
            start(activity)
        }
    }

    interface FastGiftRequestCallback {
        fun shouldHandle(releaseId: String?): Boolean
        fun onGiftReceived(gift: FastGift?)
    }


    fun getExternalGift(
        anchorId: String?,
        releaseId: String?,
        roomId: String?,
        callback: FastGiftRequestCallback
    ) {
        // Blank anchor or release id: no request is sent and the callback is never called.
        if (anchorId.isNullOrBlank()) return
        if (releaseId.isNullOrBlank()) return
        val modelRequestListener: ModelRequestListener<FastGift> =
            object : ModelRequestListener<FastGift> {
                override fun onAsyncResponse(resFastGift: FastGift?) {
                }

                override fun onResponse(rspFastGift: FastGift?) {
                    // A null body or nonzero errno goes to onFailure, whose body is empty, so the
                    // callback hears nothing.
                    if (rspFastGift != null && rspFastGift.errno == 0) {
                        // Lets the caller drop a response for a release id it no longer needs.
                        val shouldHandle = callback.shouldHandle(releaseId)
                        if (!shouldHandle) {
                            return
                        }
                        callback.onGiftReceived(rspFastGift)
                    } else {
                        onFailure(null, -1, "", null)
                    }
                }

                override fun onFailure(
                    error: HttpError?,
                    responseCode: Int,
                    message: String,
                    rspFastGift: FastGift?
                ) {
                }

            }
        val request: HttpRequest<*> = ModelRequest<FastGift>(
            0,
            HttpConstant.ACTIVITY.FAST_GIFT,
            modelRequestListener
        )
        // Logged-out users send uid "0".
        request.addGetParameter("uid", if (UserUtilsLite.isLogin()) UserUtilsLite.getUserId() else "0")
        request.addGetParameter("anchor", anchorId)
        request.addGetParameter("addr", LocationHelper.getAddress())
        request.addGetParameter("releateid", releaseId)
        request.addGetParameter("roomid", roomId)
        HttpClient.send(request)
    }
}
