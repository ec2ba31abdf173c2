/*
 * Parses a follow-suggestion block from JSON into a list of suggested users; this parser never
 * returns null.
 */
package com.bralefen.bean

import com.bralefen.bean.feed.BaseFeed
import org.json.JSONObject

class RecommendFollowFeed : BaseFeed() {
    var recommends: MutableList<RecommendUser>? = null
    var followCount: Int = 0
    var name: String? = null

    companion object {
        fun parseFollowFeed(jsonObject: JSONObject): RecommendFollowFeed? {
            val feed = RecommendFollowFeed()
            feed.type = jsonObject.optInt("type")
            feed.name = jsonObject.optString("name")

            // A missing or empty list still yields a feed, with recommends left null; entries that
            // parseUser rejects because they are null objects are dropped.
            val array = jsonObject.optJSONArray("list") ?: return feed
            if (array.length() > 0) {
                val list = mutableListOf<RecommendUser>()
                for (i in 0 until array.length()) {
                    RecommendUser.parseUser(array.optJSONObject(i))?.run {
                        list.add(this)
                    }
                }
                feed.recommends = list
            }
            return feed
        }
    }
}
