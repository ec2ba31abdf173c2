/*
 * Builds a FocusData from a paging response; a null object gives more false, an empty offset and
 * null feeds.
 */
@file:JvmName("ChannelVideoViewModelKt")

package com.bralefen.staggeredfeed.sub.video

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

fun parseFocusData(obj: JSONObject?): FocusData {
    val focusData = FocusData()
    focusData.more = obj?.optBoolean("more") ?: false
    focusData.offset = obj?.optString("offset") ?: ""
    var feeds: MutableList<BaseFeed>? = null
    // feeds stays null when "feeds" or its "data" array is absent, and entries that
    // BaseFeed.fromJSON rejects are skipped.
    obj?.optJSONObject("feeds")?.optJSONArray("data")?.let { arr ->
        feeds = mutableListOf<BaseFeed>()
        for (i in 0 until arr.length()) {
            BaseFeed.fromJSON(arr.optJSONObject(i))?.let { feeds!!.add(it) }
        }
    }
    focusData.feeds = feeds
    return focusData
}
