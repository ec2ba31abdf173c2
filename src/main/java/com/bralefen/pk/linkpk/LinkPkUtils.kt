/*
 * Fetches the signed-in user's profile with one GET_ME request and maps its profiles object onto
 * whichever bean class the caller asks for. The three public queries differ only in the class they
 * pass to queryProfiles. queryProfiles sends the request through HttpClient and converts
 * data.profiles of the reply with JSONUtils.fromJson. A null listener is allowed, and the reply is
 * then dropped.
 */
package com.bralefen.pk.linkpk

import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.pk.linkpk.bean.PkRejectConfigBean
import com.bralefen.privacy.bean.FollowedSixinBean
import com.bralefen.privacy.bean.OneProtectionBean
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * Reads the signed-in user's link and PK options back from the profile (Login.GET_ME's profiles),
 * where the settings screens save them (Login.SETTINGS).
 */
object LinkPkUtils {

    fun queryRejectLinkPk(listener: ModelRequestListener<PkRejectConfigBean>?) {
        queryProfiles(PkRejectConfigBean::class.java, listener)
    }

    fun queryFollowedSixin(listener: ModelRequestListener<FollowedSixinBean>?) {
        queryProfiles(FollowedSixinBean::class.java, listener)
    }

    fun queryOneProtection(listener: ModelRequestListener<OneProtectionBean>?) {
        queryProfiles(OneProtectionBean::class.java, listener)
    }

    private fun <T> queryProfiles(type: Class<T>, listener: ModelRequestListener<T>?) {
        HttpClient.addRequest(JsonRequest(0, HttpConstant.Login.GET_ME, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                // A reply without data or without profiles is parsed from an empty JSON object
                // rather than failing, so onResponse is still called.
                val profiles = json?.optJSONObject("data")?.optJSONObject("profiles") ?: JSONObject()
                listener?.onResponse(JSONUtils.fromJson(type, profiles.toString()))
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {
                // The failure's JSON body is not passed on; the listener always receives null in
                // its place.
                listener?.onFailure(error, errno, msg, null)
            }
        }))
    }
}
