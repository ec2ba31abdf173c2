/*
 * Picks the search box hint from a cached JSON preference and falls back to a string resource. It
 * also records the JSON's url and finish flag in process-wide state, which callers read through
 * the getters.
 */
package com.bralefen.search

import android.content.Context
import android.text.TextUtils
import com.bralefen.manager.PreferenceManagerLite
import com.qihoo.qchat.R
import org.json.JSONObject

object SearchHintServiceImpl : SearchHintService {
    private var url: String? = null
    private var finished: Boolean = false

    fun isFinished(): Boolean {
        return finished
    }

    fun getUrl(): String? {
        return url
    }

    fun setFinished(value: Boolean) {
        finished = value
    }

    fun setUrl(value: String?) {
        url = value
    }

    override fun getHint(context: Context): String {
        val resp: String = PreferenceManagerLite.getStringOrDefault("search_box_hot_search_v2", "")
        if (!TextUtils.isEmpty(resp)) {
            try {
                val jSONObject = JSONObject(resp)
                setUrl(jSONObject.optString("url"))
                setFinished(jSONObject.optBoolean("finish"))
                val optString = jSONObject.optString("type")
                // An empty or absent type falls through to the default hint. In that case url is
                // reset to empty, while finished keeps the parsed value.
                if (optString.isNotEmpty()) {
                    return optString
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setUrl("")
        return context.resources.getString(R.string.search_edit_hint)
    }
}
