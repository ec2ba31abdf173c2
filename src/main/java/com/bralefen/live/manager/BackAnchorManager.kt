/*
 * Decides when to show a "go live" reminder pop-up built from server data, and keeps one countdown
 * tip record in preferences. handleServerData parses the bean into pushPopBean and posts message
 * 101 to a main-looper handler after the bean's delay_time_show seconds. handleMessage, and
 * tryShowPopup through refresh and onResume, then call showRemindPopup, which shows the bean only
 * under one screen state and clears pushPopBean once shown. saveRemindInfo or cacheRemindInfo
 * write the tip record, getRemindTip reads it and clearRemindInfo removes it; lastRemindInfo keeps
 * the removed content so the same reminder is not cached again. EventBus delivers user and
 * snack-bar checkbox events to the single lazy instance.
 */
package com.bralefen.live.manager

import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.live.LiveFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.push.bean.PushPopWindowBean
import com.bralefen.snackbar.bar.SnackBarHelper
import com.bralefen.snackbar.event.SnackBarCheckBoxClickEvent
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class BackAnchorManager private constructor() : WeakHandler.IHandler {
    /**
     * Bound to the main looper, so message 101 is handled on the UI thread.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())
    /**
     * Pending reminder; non-null means a pop-up is still owed. It is set by handleServerData and
     * nulled when shown, dismissed, released or on user events of type 2 or 15.
     */
    var pushPopBean: PushPopWindowBean? = null
        private set
    /**
     * Content of the last cleared remind record; cacheRemindInfo skips any record whose content
     * equals it.
     */
    private var lastRemindInfo = ""
    /**
     * Keeps requestBackAnchor from starting a second do-not-remind request while one is in flight;
     * both listener callbacks reset it.
     */
    private val requesting: AtomicBoolean

    init {
        // EventBus rejects registering the same subscriber twice, so the check comes first.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        this.requesting = AtomicBoolean(false)
    }

    /**
     * Logs the do-not-remind click to both analytics sinks. A rewardId of null or "0" is sent as
     * news_in_normal; any other id is sent as news_with_reward with the id attached, e.g. rewardId
     * "7" adds id=7.
     */
    private fun reportDismissClick(bean: PushPopWindowBean?) {
        if (bean == null) {
            return
        }
        val params = HashMap<String, String>()
        if (bean.rewardId == null || "0" == bean.rewardId) {
            params["event_type"] = "news_in_normal"
        } else {
            params["event_type"] = "news_with_reward"
            params["id"] = bean.rewardId
        }
        params["uid"] = UserUtilsLite.getUserId()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_do_not_remind", params)
        Finder.trackEventHashMap("click_do_not_remind", params)
    }

    /**
     * Same classification as reportDismissClick, but from a bare rewardId. handleRewardJson passes
     * "0" when the JSON has none, which reports news_in_normal.
     */
    private fun reportGoLivingClick(rewardId: String?) {
        val params = HashMap<String, String>()
        if (rewardId == null || "0" == rewardId) {
            params["event_type"] = "news_in_normal"
        } else {
            params["event_type"] = "news_with_reward"
            params["id"] = rewardId
        }
        params["uid"] = UserUtilsLite.getUserId()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "click_go_living_push", params)
        Finder.trackEventHashMap("click_go_living_push", params)
    }

    /**
     * state is sent as event_type: showRemindPopup sends 2 when the user is already living, and
     * dismissPopup sends 0 when a pending bean is dropped.
     */
    private fun reportNotShowing(state: Int) {
        val params = HashMap<String, String>()
        params["uid"] = UserUtilsLite.getUserId()
        params["event_type"] = state.toString()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "not_showing_returning_nortice", params)
        Finder.trackEventHashMap("not_showing_returning_nortice", params)
    }

    /**
     * Records that the reminder was actually shown; only showRemindPopup's show branch calls it.
     */
    private fun reportRemindGoLiving(bean: PushPopWindowBean?) {
        if (bean == null) {
            return
        }
        val params = HashMap<String, String>()
        if (bean.rewardId == null || "0" == bean.rewardId) {
            params["event_type"] = "news_in_normal"
        } else {
            params["event_type"] = "news_with_reward"
            params["id"] = bean.rewardId
        }
        params["uid"] = UserUtilsLite.getUserId()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "remind_returning_anchor_go_living", params)
        Finder.trackEventHashMap("remind_returning_anchor_go_living", params)
    }

    private val isLiveMode: Boolean
        get() = AppEnvLite.isLiving()

    /**
     * Asks the server to stop these reminders for the current user. Only failures give feedback, a
     * toast with the server message or a generic string, and a null response is routed into
     * onFailure.
     */
    private fun requestBackAnchor() {
        if (requesting.get()) {
            return
        }
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                requesting.set(false)
                if (response == null) {
                    onFailure(null, -1, null, null)
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                requesting.set(false)
                val tips = if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.request_failed) else msg
                ToastUtils.showToast(AppEnvLite.getContext(), tips)
            }
        }
        val request = JsonRequest(0, HttpConstant.BackAnchor.DO_NOT_REMIND, listener)
        request.addGetParameter("userid", UserUtilsLite.getUserId())
        HttpClient.addRequest(request)
        requesting.set(true)
    }

    /**
     * Success and failure are both ignored beyond the null check.
     */
    private fun recordTodayPop() {
        //服务器记录今日已经弹过窗口
        val listener = object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                if (response == null) {
                    onFailure(null, -1, null, null)
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {

            }
        }
        val request = JsonRequest(0, HttpConstant.BackAnchor.RECORD_POP, listener)
        request.addGetParameter("userid", UserUtilsLite.getUserId())
        HttpClient.addRequest(request)
    }

    /**
     * Shows only when the user is not living, top-banner silence is on and the top area is not
     * enabled. Any other case leaves pushPopBean in place, so a later tryShowPopup or message 101
     * can retry; only the living case reports not-showing.
     */
    private fun showRemindPopup(bean: PushPopWindowBean?) {
        if (bean == null) {
            return
        }
        val isLiving = AppEnvLite.isLiving()
        val topBuleMode: Boolean = UserUtils.isTopBannerSilence()
        val topEnabled: Boolean = LiveFragment.getTopEnabled()
        if (isLiving || !topBuleMode || topEnabled) {
            if (isLiving) {
                reportNotShowing(2)
            }
        } else {
            // Points the pop-up at the start-live scheme whatever the server sent.
            bean.scheme = "app://app.example/goto/startlive"
            // handleServerData sets this flag to false, so beans from that path get no checkbox
            // text.
            if (bean.showRemindLastTime) {
                bean.checkboxText = StringUtils.getString(R.string.do_not_remind_again)
            }
            bean.showImageWhenNon = false
            SnackBarHelper.getInstance().addPopWindowMessage(bean)
            recordTodayPop()
            reportRemindGoLiving(bean)
            // Clearing after showing makes the pop-up one-shot: later resumes or a queued message
            // 101 find null and do nothing.
            pushPopBean = null
        }
    }

    /**
     * Shows the pending bean at once unless message 101 is still queued, in which case the handler
     * shows it when the delay ends.
     */
    fun tryShowPopup() {
        val isLiving = isLiveMode
        val remarking = handler.hasMessages(101)
        if (pushPopBean != null && !remarking) {
            showRemindPopup(pushPopBean)
        }
        return
    }

    /**
     * Fires after the delay set in handleServerData. If the bean was dismissed or cleared in the
     * meantime, nothing shows.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what != 101) {
            return
        }
        if (pushPopBean == null) {
            return
        }
        val params = HashMap<String, String>()
        params["uid"] = UserUtilsLite.getUserId()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "the_returning_time_ends", params)
        Finder.trackEventHashMap("the_returning_time_ends", params)
        showRemindPopup(pushPopBean)
    }

    /**
     * Parses json's "data" string into pushPopBean, forces msgId 373 and turns off the last-time
     * checkbox. It saves the countdown tip only for a reward (rewardId non-null and not "0"), then
     * schedules message 101. A second call replaces the bean without removing the earlier queued
     * message, so that message shows the newest bean.
     */
    @Throws(JSONException::class)
    fun handleServerData(json: JSONObject?) {
        if (json == null) {
            return
        }
        val params = HashMap<String, String>()
        params["uid"] = UserUtilsLite.getUserId()
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "returning_nortice_from_server", params)
        Finder.trackEventHashMap("returning_nortice_from_server", params)
        pushPopBean = JSONUtils.fromJson(PushPopWindowBean::class.java, json.optString("data"))
        pushPopBean?.showRemindLastTime = false
        pushPopBean?.msgId = 373
        //记录此提醒信息
        if (pushPopBean?.tipText != null && pushPopBean?.tipExpires != null && pushPopBean?.rewardId != null && pushPopBean?.rewardId != "0") {
            saveRemindInfo(pushPopBean?.tipText!!, pushPopBean?.tipExpires!!)
        }
        // delay_time_show is in seconds, so 5 gives 5000 ms. A null bean gives delay 0, and
        // handleMessage then returns on the null bean.
        val delayTime = (if (pushPopBean == null) 0L else pushPopBean?.delay_time_show!!) * 1000
        handler.sendEmptyMessageDelayed(101, delayTime)
    }

    /**
     * Drops the pending reminder; reports state 0 only when one existed.
     */
    fun dismissPopup() {
        if (pushPopBean != null) {
            reportNotShowing(0)
        }
        pushPopBean = null
    }

    fun refresh() {
        tryShowPopup()
    }

    /** The anchor has gone live: the pending "come back" notice and the countdown reminder are moot. */
    fun init() {
        dismissPopup()
        try {
            clearRemindInfo()
        } catch (e: JSONException) {
            LivingLog.error("BackAnchorManager", e.message)
        }
    }

    /** The watching screen is gone: nothing pending shows later. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        pushPopBean = null
    }

    fun onResume() {
        tryShowPopup()
    }

    /**
     * User events: type 2 clears the remind record and the pending bean, type 15 clears only the
     * pending bean, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEventMainThread(bean: UserBean?) {
        if (bean == null) {
            return
        }
        when (bean.type) {
            2 -> {
                //清除提醒信息
                clearRemindInfo()
                pushPopBean = null
            }
            15 -> {
                pushPopBean = null
            }
            else -> {
            }
        }

    }

    /**
     * 清除提醒信息
     */
    @Throws(JSONException::class)
    fun clearRemindInfo() {
        // Before the record is removed, its content is copied into lastRemindInfo so
        // cacheRemindInfo will not store that reminder again. A malformed stored string throws
        // here, before removePref runs.
        val remindJson = PreferenceManagerLite.getStringValue("anchor_show_remind_info")
        if (!TextUtils.isEmpty(remindJson)) {
            val json = JSONObject(remindJson)
            lastRemindInfo = json.optString("content", "")
        }
        PreferenceManagerLite.removePref("anchor_show_remind_info")
    }


    /**
     * 处理送奖励的json
     */
    @Throws(JSONException::class)
    fun handleRewardJson(json: String) {
        // Malformed json throws JSONException before anything is reported; otherwise the click is
        // reported before caching is tried.
        val jsonObj = JSONObject(json)
        val rewardId = jsonObj.optString("rewardId", "0")
        reportGoLivingClick(rewardId)
        cacheRemindInfo(jsonObj)
    }

    /**
     *  缓存倒计时提醒信息
     */
    @Throws(JSONException::class)
    fun saveRemindInfo(tipText: String, expire: String) {
        // Overwrites the single record. Unlike cacheRemindInfo, it stores no content and does not
        // check expiry.
        val json = JSONObject()
        json.put("tipText", tipText)
        json.put("expire", expire)
        PreferenceManagerLite.putString("anchor_show_remind_info", json.toString())
    }

    @Throws(JSONException::class)
    fun cacheRemindInfo(parseJsonObj: JSONObject) {
        val tipText = parseJsonObj.optString("tipText", "")
        val tipExpires = parseJsonObj.optString("tipExpires", "0")
        val rewardId = parseJsonObj.optString("rewardId", "0")
        val remindContent = parseJsonObj.optString("content")
        //已经开播提醒过跳过
        if (lastRemindInfo == remindContent) {
            return
        }
        // Only rewarded tips are kept: an empty tipText or rewardId "0" stores nothing.
        if (TextUtils.isEmpty(tipText) || rewardId == "0") {
            return
        }
        val json = JSONObject()
        json.put("tipText", tipText)
        json.put("expire", tipExpires)
        json.put("content", remindContent) //提醒的内容,根据content值判断是否提醒过,如果过了过期时间,自动清掉
        // tipExpires is in seconds and is compared with milliseconds. With tipExpires 1700000000,
        // the record is stored while currentTimeMillis is at most 1700000000000. A non-numeric
        // value throws NumberFormatException.
        val expireTimeStamp = tipExpires.toLong()
        if (HttpUtilsLite.currentTimeMillis() <= expireTimeStamp * 1000) {
            PreferenceManagerLite.putString("anchor_show_remind_info", json.toString())
        }
    }

    /**
     * 获取倒计时提醒信息
     */
    fun getRemindTip(): String? {
        // Returns the stored tipText while it is unexpired, else null. An expired record is
        // removed through clearRemindInfo, which also updates lastRemindInfo.
        var tipText: String?
        val remindJson = PreferenceManagerLite.getStringValue("anchor_show_remind_info")
        if (!TextUtils.isEmpty(remindJson)) {
            val json = JSONObject(remindJson)
            tipText = json.optString("tipText", "")
            if (!TextUtils.isEmpty(tipText)) {
                // A missing expire defaults to 0 and so reads as expired.
                val expire = json.optString("expire", "0").toLong()
                //判断提示语是否已经过期
                if (HttpUtilsLite.currentTimeMillis() > expire * 1000) {
                    tipText = null
                    clearRemindInfo()
                }
            } else {
                tipText = null
            }
        } else {
            tipText = null
        }
        return tipText
    }
    /**
     * A snack-bar checkbox click asks the server to stop reminders and logs the click with the
     * bean the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SnackBarCheckBoxClickEvent?) {
        if (event == null) {
            return
        }
        requestBackAnchor()
        reportDismissClick(event.pushPopWindowBean)
    }

    companion object {
        /**
         * Lazily created under a lock, so construction, and the EventBus registration in init,
         * happens once.
         */
        @JvmStatic
        val instance: BackAnchorManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BackAnchorManager() }
    }
}
