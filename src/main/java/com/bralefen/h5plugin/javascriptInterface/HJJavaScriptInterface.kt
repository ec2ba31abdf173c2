/*
 * Exposes methods that page JavaScript calls by name through the WebView bridge. Most of them take
 * a JSON string with a "callback" name and a "params" object. Each one does one kind of work: it
 * posts an event-bus bean, reads or writes a preference under a "JSBridge_" prefix, shows a toast,
 * sets shared state, or answers through jsCallback. Parse errors are caught, printed and handed to
 * reportApm, which reports them on a background thread. The owner sets h5PluginListener and
 * jsCallback; the methods that reply do nothing visible if jsCallback is null.
 */
package com.bralefen.h5plugin.javascriptInterface

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.engine.logfile.LogManager
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.bean.CreateAuthorBeanHelper
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock
import com.bralefen.env.AppEnvLite
import com.bralefen.event.EnterPkModeBean
import com.bralefen.event.ExitPkModeBean
import com.bralefen.guard.model.GuardH5SaveCallbackBusBean
import com.bralefen.guard.model.GuardH5SetFightStatusBusBean
import com.bralefen.guard.model.GuardH5ShowFightDialogBusBean
import com.bralefen.h5plugin.H5PluginListener
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.proom.ProomStateGetter
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Logger
import com.bralefen.utils.ToastUtils
import com.prinono.zego.bean.audience.H5RoomInfo
import com.toffee.network.ToffeeGsonUtils
import org.json.JSONObject
import java.util.HashMap

/**
 * 交互接口
 */
class HJJavaScriptInterface {

    /**
     * When set, getRoomInfo passes it only the callback name and builds no reply itself.
     */
    var h5PluginListener: H5PluginListener? = null
    /**
     * Receives every reply sent back to the page; while null, getRoomInfo's fallback and getValue
     * still run but answer no one.
     */
    var jsCallback: HJJavaScriptCallBack? = null
    /**
     * Last value from setChooseFileParams: 0 when params lacks "videoDuration", and null when
     * params itself is missing.
     */
    var videoDuration: Int? = 0

    companion object {
        /**
         * JvmStatic gives Java callers static access to this mutable bridge name.
         */
        @JvmStatic
        var interfaceName: String = "android"

        /**
         * The only log "type" that gets a message written; any other type is dropped silently.
         */
        const val FILE_LOG = 1
        const val TAG = "HJJavaScriptInterface"
        private var mLogger = Logger(TAG)
    }

    /**
     * Expects {"params": ...}; optString turns a nested object into its JSON text, which Gson maps
     * to EnterPkModeBean before it is posted on the event bus. Null args does nothing.
     */
    @JavascriptInterface
    fun enterPkMode(args: String?) {
        LogManager.getInstance().i(TAG, "enterPkMode-$args")
        try {
            if (args != null) {
                val jsonObj = JSONObject(args)
                val json = jsonObj.optString("params")
                val bean = ToffeeGsonUtils.fromJson(json, EnterPkModeBean::class.java)
                EventBusManager.getInstance().getEventBus().post(bean)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            reportApm(args, t)
        }
    }

    /**
     * Takes no arguments and posts a new ExitPkModeBean on every call.
     */
    @JavascriptInterface
    fun exitPkMode() {
        LogManager.getInstance().i(TAG, "exitPkMode")
        EventBusManager.getInstance().getEventBus().post(ExitPkModeBean())
    }

    /**
     * A missing "callback" becomes "" through optString and is still passed on. Without a
     * listener, the current user is used as both author and user, and the reply carries code 0.
     */
    @JavascriptInterface
    fun getRoomInfo(args: String?) {
        LogManager.getInstance().i(TAG, "getRoomInfo-$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val callback = argsObj.optString("callback")
            if (h5PluginListener != null) {
                h5PluginListener?.getRoomInfo(callback)
            } else {
                val roomInfo = H5RoomInfo()
                roomInfo.authorInfo = CreateAuthorBeanHelper.createCurrentUserBean(false)
                roomInfo.userInfo = roomInfo.authorInfo
                // Only the linking state picks the label: the first while linking, otherwise the
                // second.
                roomInfo.livingType = if (ProomStateGetter.getInstance().isLinking()) "交友房" else "秀场"
                val info = JSBridgeUtil.buildResultJson(
                    0,
                    null,
                    roomInfo
                )
                jsCallback?.callbackJS(
                    callback,
                    JSONObject(info)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * Returns with no reply when the callback is empty, params is missing or the key is empty.
     * Otherwise it always replies, either code 0 with key and value or 90001 with the key alone.
     * Example: key "theme" reads the preference "JSBridge_theme".
     */
    @JavascriptInterface
    fun getValue(args: String?) {
        LogManager.getInstance().i(TAG, "getValue-$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val callback = argsObj.optString("callback")
            val params = argsObj.optJSONObject("params")
            if (TextUtils.isEmpty(callback) || params == null) {
                return
            }
            val key = params.optString("key")

            if (!TextUtils.isEmpty(key)) {
                val v = PreferenceManagerLite.getStringValue(getJSKey(key))
                val result = JSONObject()
                if (v != null) {
                    result.put("key", key)
                    result.put("value", v)
                    jsCallback?.callbackJS(
                        callback,
                        JSBridgeUtil.buildResult(0, "", result)
                    )
                } else {
                    result.put("key", key)
                    jsCallback?.callbackJS(
                        callback,
                        JSBridgeUtil.buildResult(90001, "value not found", result)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * Sets the static enabled flag on H5ActivityAreaBlock to params.hidden. A params object
     * without "hidden" sets it to false, while missing params leaves it unchanged.
     */
    @JavascriptInterface
    fun hideActivityEffect(args: String?) {
        LogManager.getInstance().i(TAG, "hideActivityEffect $args")
        try {
            if (args != null) {
                val jsonObj = JSONObject(args)
                val params = jsonObj.optJSONObject("params")
                if (params != null) {
                    H5ActivityAreaBlock.enabled = params.optBoolean("hidden", false)
                    LogManager.getInstance().i("H5ActivityAreaBlock", "hideActivityEffect set ${H5ActivityAreaBlock.enabled}")
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            reportApm(args, t)
        }
    }

    /**
     * Writes the message only when logmsg is non-empty and type is FILE_LOG (1); the callback is
     * read but never answered.
     */
    @JavascriptInterface
    fun log(args: String?) {
        LogManager.getInstance().i(TAG, "log--$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val callback = argsObj.optString("callback")
            val params = argsObj.optJSONObject("params")
            val logmsg = params.optString("logmsg")
            if (!TextUtils.isEmpty(logmsg)) {
                when (params.optInt("type")) {
                    FILE_LOG -> LogManager.getInstance().i(TAG, "H5-LOG: $logmsg")
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * {"params":{"videoDuration":15}} stores 15, {"params":{}} stores 0, and no params stores
     * null.
     */
    @JavascriptInterface
    fun setChooseFileParams(args: String?) {
        LogManager.getInstance().i(TAG, "setChooseFileParams-$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val params = argsObj.optJSONObject("params")
            videoDuration = params?.optInt("videoDuration")
        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * Receives the raw status string rather than JSON and posts it wrapped; nothing is parsed, so
     * there is no try block.
     */
    @JavascriptInterface
    fun setFightStatus(status: String) {
        LivingLog.log("scott", "$TAG setFightStatus: $status")
        EventBusManager.getInstance().getEventBus().post(GuardH5SetFightStatusBusBean(status))
    }

    /**
     * Counterpart of getValue, using the same prefixed key. A missing "value" is stored as ""
     * through optString, and no reply is sent.
     */
    @JavascriptInterface
    fun setValue(args: String?) {
        LogManager.getInstance().i(TAG, "setValue-$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val callback = argsObj.optString("callback")
            val params = argsObj.optJSONObject("params")
            val key = params.optString("key")
            val value = params.optString("value")
            if (!TextUtils.isEmpty(key)) {
                PreferenceManagerLite.putString(getJSKey(key), value)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * Forwards the raw string unparsed inside GuardH5ShowFightDialogBusBean.
     */
    @JavascriptInterface
    fun showFightDialog(fightStatus: String) { // 展示Dialog
        LivingLog.log("scott", "$TAG showFightDialog: $fightStatus")
        EventBusManager.getInstance().getEventBus().post(GuardH5ShowFightDialogBusBean(fightStatus))
    }

    /**
     * A duration of 0, or no duration at all, gives a short toast; any other number, including a
     * negative one, gives a long toast.
     */
    @JavascriptInterface
    fun showToast(args: String?) {
        LogManager.getInstance().i(TAG, "showToast-$args")
        if (args == null) {
            return
        }
        try {
            val argsObj = JSONObject(args)
            val callback = argsObj.optString("callback")
            val params = argsObj.optJSONObject("params")
            val msg = params.optString("msg")
            if (!TextUtils.isEmpty(msg)) {
                val duration = params.optInt("duration", 0)
                if (duration == 0) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg)
                } else {
                    ToastUtils.showLongToast(AppEnvLite.getContext(), msg, true)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            reportApm(args, e)
        }
    }

    /**
     * The argument is the callback name itself, not JSON; it is posted so that a subscriber can
     * answer it later. Null is ignored.
     */
    @JavascriptInterface
    fun updateFightInfo(callback: String?) {
        LivingLog.log("scott", "$TAG updateFightInfo callback: $callback")
        if (callback != null) {
            EventBusManager.getInstance().getEventBus().post(GuardH5SaveCallbackBusBean(callback))
        }
    }

    fun destroy() {

    }

    /**
     * Both setValue and getValue pass keys through here, so page key "x" maps to "JSBridge_x" and
     * these two methods reach only prefixed preferences.
     */
    @Synchronized
    private fun getJSKey(key: String): String {
        return "JSBridge_$key"
    }

    /**
     * Sends the "js_call_native_error" event from a ThreadUtils task, carrying the raw args and,
     * when present, the exception message. Nothing is sent if either input is null.
     */
    private fun reportApm(args: String?, t: Throwable?) {
        ThreadUtils.execute {
            if (args != null && t != null) {

                val eventName = "js_call_native_error"
                val param = HashMap<String, String>()
                param["args"] = args
                if (t.message != null) {
                    param["exception"] = t.message!!
                }
                ReportManager.reportEventWithMetrics(eventName, param, null)
            }
        }
    }

    private fun logAndThrow(msg: String?, t: Throwable?) {
        LogManager.getInstance().i(TAG, "H5-LOG: $msg  ${t?.message}")
        throw RuntimeException(t)
    }

}
