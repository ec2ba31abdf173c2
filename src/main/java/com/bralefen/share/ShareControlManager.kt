/*
 * Asks the server whether a resource may be shared and reports the answer to a
 * ShareControlListener. requestCanShare logs its inputs, builds a JSON request to CAN_SHARE
 * carrying only the non-null query parameters, and hands it to HttpClient, so the result arrives
 * later through the inner listener. A network failure and a response without a data object both
 * report canShare true with an empty toast, so sharing is allowed by default.
 */
package com.bralefen.share

import com.engine.logfile.LogManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

class ShareControlManager {
    fun requestCanShare(
        source: String?,
        uid: String?,
        type: String?,
        resourceId: String?,
        listener: ShareControlListener
    ) {
        LogManager.getInstance2().i(
            "ShareControlManager", "requestCanShare start from:" + source
                    + " uid:" + uid + " type:" + type + " resourceId:" + resourceId
        )
        val jsonRequestListener = object : JsonRequestListener {
            override fun onFailure(e: HttpError, errno: Int, msg: String?, jsonObject: JSONObject?) {
                LogManager.getInstance2().i(
                    "ShareControlManager",
                    "requestCanShare onFailure errno:" + errno + " msg:" + msg
                )
                listener?.onCanShareResult(true, "")
            }

            override fun onResponse(response: JSONObject) {
                LogManager.getInstance2()
                    .i("ShareControlManager", "requestCanShare onResponse $response")
                val data = response.optJSONObject("data")
                // A response without a data object is treated like a failed request.
                if (data != null) {
                    // optBoolean yields false when isShare is missing or not a boolean, so a data
                    // object lacking it blocks sharing.
                    val isShare = data.optBoolean("isShare");
                    val toastdata = response.optJSONObject("data")
                    // data is read from the response a second time; optString gives an empty
                    // string when toast is absent.
                    val toast = toastdata?.optString("toast")
                    listener?.onCanShareResult(isShare, toast)
                } else {
                    listener?.onCanShareResult(true, "")
                }
            }
        }
        val request: HttpRequest<JSONObject> = JsonRequest(0, HttpConstant.CAN_SHARE, jsonRequestListener)
        // Null arguments are left out of the query; source is only logged and never sent.
        if (uid != null) {
            request.addGetParameter("uid", uid)
        }
        if (type != null) {
            request.addGetParameter("type", type)
        }
        if (resourceId != null) {
            request.addGetParameter("resource_id", resourceId)
        }
        HttpClient.addRequest(request)
    }
}
