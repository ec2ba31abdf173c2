/*
 * Builds a FocusData from a feed page response: a null object gives more false, offset empty and
 * feeds null, and entries BaseFeed.fromJSON cannot read are skipped.
 */
@file:JvmName("PartyRoomViewModelKt")

package com.bralefen.staggeredfeed.sub.audio.partyroom

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

fun parseFocusData(json: JSONObject?): FocusData {
    return FocusData().also {
        it.more = json?.optBoolean("more") ?: false
        it.offset = json?.optString("offset") ?: ""
        it.feeds = json?.optJSONArray("feeds")?.let {
            val ret = ArrayList<BaseFeed>()
            for (i in 0 until it.length()) {
                BaseFeed.fromJSON(it.optJSONObject(i))?.let { ret.add(it) }
            }
            ret
        }
    }
}
