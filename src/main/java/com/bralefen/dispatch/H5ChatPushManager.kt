/*
 * Forwards chat messages from the app to a web page through a single JS callback. register saves
 * the callback name and the message types listed in extra's "messageTypes". setWebView stores the
 * page, and pushMessage sends data only for a registered type, wrapped by JSBridgeUtil.buildResult
 * with code 0.
 */
package com.bralefen.dispatch

import android.text.TextUtils
import com.bralefen.h5plugin.HJWebView
import com.bralefen.h5plugin.utils.JSBridgeUtil
import java.lang.ref.WeakReference
import org.json.JSONObject

class H5ChatPushManager {

    /**
     * A weak reference, so this manager does not keep the web view alive.
     */
    private var webViewRef: WeakReference<HJWebView>? = null

    private val messageTypes: MutableList<Int> = mutableListOf()

    private var callbackName: String? = null

    fun reset() {
        webViewRef = null
        callbackName = null
    }

    fun register(callbackName: String, extra: JSONObject?) {
        // A null extra leaves both the callback name and the types unchanged.
        if (extra == null) return
        messageTypes.clear()
        this.callbackName = callbackName
        try {
            val types = extra.optJSONArray("messageTypes")
            val count = types.length()
            for (i in 0 until count) {
                val type = types.get(i)
                // Only Int entries count, so [1, "2", 3] registers 1 and 3; any exception while
                // reading stops the loop and keeps what was added so far.
                if (type is Int) {
                    messageTypes.add(type)
                }
            }
        } catch (e: Exception) {

        }
    }

    fun pushMessage(type: Int, data: JSONObject?) {
        if (messageTypes.isNotEmpty() && messageTypes.contains(type)) {
            callbackPush(data)
        }
    }

    private fun callbackPush(data: JSONObject?) {
        webViewRef?.run {
            // Nothing is sent if the page was collected or no callback name is set.
            if (this.get() != null && !TextUtils.isEmpty(callbackName)) {
                this.get()?.run {
                    this.callbackJS(callbackName!!, JSBridgeUtil.buildResult(0, "", data))
                }
            }
        }
    }

    fun setWebView(webView: HJWebView?) {
        webViewRef = WeakReference(webView)
    }
}
