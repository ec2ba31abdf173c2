/*
 * Builds FocusData from a JSON object: the more flag, the paging offset and a feed list. Entries
 * with type 1 parse as PalRoomItemLiveFeed, and all others go through BaseFeed.fromJSON. A null
 * object gives more false and an empty offset.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.PalRoomItemLiveFeed
import org.json.JSONObject

fun parseFocusData(jsonObject: JSONObject?): FocusData {
    return FocusData().apply {
        more = jsonObject?.optBoolean("more") ?: false
        offset = jsonObject?.optString("offset") ?: ""

        val jsonArray = jsonObject?.optJSONArray("feeds")
        feeds = jsonArray?.let {
            ArrayList<BaseFeed?>().apply {
                for (i in 0 until jsonArray.length()) {
                    val jsonarray = jsonArray.optJSONObject(i)
                    // Non-object entries and entries that parse to null are dropped, so the list
                    // can be shorter than the array. A missing "feeds" array leaves feeds null.
                    if (jsonarray != null) {
                        if (jsonarray.optInt("type") == 1) {
                            val palRoomItemLiveItem = PalRoomItemLiveFeed.CREATOR.parseFromJson(jsonarray)
                            if (palRoomItemLiveItem != null) {
                                add(palRoomItemLiveItem)
                            }
                        } else {
                            val feed = BaseFeed.fromJSON(jsonArray.optJSONObject(i))
                            if (feed != null) {
                                add(feed)
                            }
                        }
                    }

                }
            }
        }
    }
}
