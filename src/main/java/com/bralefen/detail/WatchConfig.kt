/*
 * Holds the maximum analyze duration (2000 by default), which a JSON string passed to loadFromJson
 * can replace.
 */
package com.bralefen.detail

import org.json.JSONObject

object WatchConfig {
    var maxAnalyzeDuration = 2000

    fun loadFromJson(str: String?) {
        if (str == null) {
            return
        }
        try {
            // optInt gives 0 when the key is missing, so the 2000 default is then lost.
            maxAnalyzeDuration = JSONObject(str).optInt("max_analyze_duration")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
