/*
 * Callback through which native code answers a JavaScript call, given the callback name and a JSON
 * result.
 */
package com.bralefen.h5plugin.javascriptInterface

import org.json.JSONObject

interface HJJavaScriptCallBack {
    fun callbackJS(
        callback: String?,
        result: JSONObject?
    )
}
