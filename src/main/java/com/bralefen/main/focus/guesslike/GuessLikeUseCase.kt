/*
 * Turns a guess-lives JSON response into FocusData; a null object gives more false, an empty
 * offset and null feeds.
 */
package com.bralefen.main.focus.guesslike

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

fun parseGuessFun(json: JSONObject?): FocusData {
    return FocusData().apply {
        more = json?.optBoolean("more") == true
        offset = json?.optString("offset") ?: ""
        val jsonArray = json?.optJSONArray("feeds")
        if (jsonArray == null) {
            feeds = null
            return@apply
        }
        val list = mutableListOf<BaseFeed>()
        // Entries for which BaseFeed.fromJSON yields null are skipped, so feeds can be shorter
        // than the array.
        repeat(jsonArray.length()) { i ->
            BaseFeed.fromJSON(jsonArray.optJSONObject(i))?.let {
                list.add(it)
            }
        }
        feeds = list
    }
}
