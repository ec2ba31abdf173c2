package com.bralefen.user.net

import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtils
import org.json.JSONObject

/** Stores the nearby tab the server picks for this user ("square" or "discover"); failures keep the old one. */
class SetNearbyDefaultTabJsonRequestListener : JsonRequestListener {
    override fun onResponse(response: JSONObject?) {
        val tab = response?.optJSONObject("data")?.optString("tab") ?: return
        UserUtils.setTabNearbyDefaultTab(tab)
    }

    override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
    }
}
