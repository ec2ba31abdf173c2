/*
 * Parses a recommended-feed block from JSON, returning null when the feeds array is absent or has
 * fewer than six entries. Because filterLiveFeed is always true, applySourcesAndRanks always ranks
 * its recommends.
 */
package com.bralefen.bean

import com.bralefen.bean.feed.BaseFeed
import org.json.JSONObject

class RecommendFocusFeed : BaseFeed() {
    override fun filterLiveFeed(): Boolean {
        return true
    }

    var recommends: List<BaseFeed>? = null
    var name: String? = null

    companion object {
        fun parseFocusFeed(jsonObject: JSONObject): RecommendFocusFeed? {
            val feed = RecommendFocusFeed()
            feed.type = jsonObject.optInt("type")
            feed.name = jsonObject.optString("title")

            val array = jsonObject.optJSONArray("feeds") ?: return null
            // Example: five entries return null; six or more return a feed whose list keeps only
            // the entries BaseFeed.fromJSON accepts.
            if (array.length() >= 6) {
                if (array.length() > 0) {
                    val list = mutableListOf<BaseFeed>()
                    for (i in 0 until array.length()) {
                        BaseFeed.fromJSON(array.optJSONObject(i))?.run {
                            list.add(this)
                        }
                    }
                    feed.recommends = list
                }
                return feed
            }
            return null
        }
    }
}
