package com.bralefen.h5plugin

import org.json.JSONObject

/** Takes the bridge calls of an HJWebView's page that the view does not answer itself. */
interface JsBridgeListener {
    fun onCall(method: String, callback: String?, params: JSONObject?)
}
