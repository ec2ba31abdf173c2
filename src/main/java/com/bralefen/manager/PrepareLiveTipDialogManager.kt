/*
 * Fetches the server's pre-live tip configuration and mirrors it into preferences, with one stored
 * message per entry point. requestLiveTips sends the request and forwards the data object to
 * handleTipData, which callers can also invoke directly with data they already hold. A failed
 * request is ignored and leaves previously stored tips in place.
 */
package com.bralefen.manager

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.utils.LivingLog
import org.json.JSONException
import org.json.JSONObject

object PrepareLiveTipDialogManager {

    private const val TAG = "PrepareLiveTipDialogManager"

    /**
     * 请求直播前的提示配置信息
     */
    @JvmStatic
    fun requestLiveTips() {
        val listener = object : JsonRequestListener {
            override fun onResponse(obj: JSONObject) {
                // A response without a data object changes nothing.
                if (obj.has("data")) {
                    val data = obj.optJSONObject("data")
                    if (data != null) {
                        handleTipData(data)
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, err: String?, obj: JSONObject?) {
            }
        }

        val jsonRequest = JsonRequest(0, HttpConstant.PREPARE_LIVE_TIPS, listener)

        HttpClient.send(jsonRequest)
    }

    /**
     * 处理TIP数据
     * {
     *  "show_live": { "is_popup": false,"msg": "" },
     *  "show_link": { "is_popup": true, "msg": "" },
     *  "voice_room": { "is_popup": false, "msg": "" }
     * }
     */
    @JvmStatic
    fun handleTipData(data: JSONObject) {
        LivingLog.logObject(TAG, data)
        try {
            // Each of the three sections follows the same rule: is_popup true stores msg, while
            // false or a missing is_popup clears the stored tip. A section absent from data leaves
            // its stored value untouched.
            data.optJSONObject("show_live")?.also {
                if (it.optBoolean("is_popup")) {
                    PreferenceManager.setShowLiveTipMsg(it.optString("msg"))
                } else
                    PreferenceManagerLite.removePref(PreferenceManager.KEY_SHOW_LIVE_TIP)
            }
            data.optJSONObject("show_link")?.also {
                if (it.optBoolean("is_popup")) {
                    PreferenceManager.setShowLinkTipMsg(it.optString("msg"))
                } else
                    PreferenceManagerLite.removePref(PreferenceManager.KEY_SHOW_LINK_TIP)
            }
            data.optJSONObject("voice_room")?.also {
                if (it.optBoolean("is_popup")) {
                    PreferenceManager.setVoiceRoomTipMsg(it.optString("msg"))
                } else
                    PreferenceManagerLite.removePref(PreferenceManager.KEY_VOICE_ROOM_TIP)
            }
        } catch (e: JSONException) {
        }
    }
}
