/*
 * Keeps the JS callbacks a web page registers, keyed by method name, so native code can call back
 * into the page later. registerCallback acts only for the "registerCallback" method and reads each
 * entry of extra's "list". callbackIfNeeded finds the entry for a method, stores the data as its
 * result and calls the page. release drops both the web view and the map, while clearCallbacks
 * drops only the map.
 */
package com.bralefen.dispatch

import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.h5plugin.bean.JSBridgeBean
import com.bralefen.kotlin.json.asIterator
import com.bralefen.webview.CommonWebView
import org.json.JSONObject

/**
 * 注册h5的js 回调方法
 */

class H5RegisterCallbackManager(webView: CommonWebView?) {
    var webView: CommonWebView? = webView
        private set

    private val callbackMap = mutableMapOf<String, JSBridgeBean>()

    fun registerCallback(method: String, callback: String?, extra: JSONObject?) {
        if (method == "registerCallback" && extra != null) {
            val mList = extra.optJSONArray("list")
            mList?.asIterator<JSONObject>()?.forEach { entry ->
                val subMethod = entry.optString("method")
                val cd = entry.optString("callback")
                val ce = entry.optJSONObject("extra")
                // An entry is stored only with a non-empty method and callback, and a later entry
                // for the same method replaces the earlier one.
                if (!TextUtils.isEmpty(subMethod) && !TextUtils.isEmpty(cd)) {
                    val jBean = JSBridgeBean(subMethod, cd, ce)
                    callbackMap[subMethod] = jBean
                }
                // The listener hears every entry, including ones skipped above.
                listener?.onRegister(subMethod, cd, ce)
            }
        }
    }

    //通用的，调用h5 callback
    fun callbackIfNeeded(method: String, data: JSONObject?) {
        // Methods with no registered callback are ignored.
        val bean = callbackMap[method]
        if (bean != null) {
            LogManager.getInstance().i("H5PluginManager", "generalH5Callback method:${method} result: ${data?.toString()}")
            bean.result = data
            webView?.callbackJS(bean.callback, data)
        }
    }

    fun clearCallbacks() {
        callbackMap.clear()
    }

    fun release() {
        webView = null
        callbackMap.clear()
    }

    var listener: H5RegisterCallbackListener? = null

    fun hasCallback(method: String): Boolean {
        return callbackMap[method] != null
    }
}
