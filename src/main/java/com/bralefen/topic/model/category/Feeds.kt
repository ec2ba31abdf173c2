package com.bralefen.topic.model.category

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import org.json.JSONObject

/**
 * One section of a channel's feed list: its name (the request tag), title, setting and feeds.
 */
class Feeds {
    var name: String? = null
    var title: String = ""
    var setting: FeedsSetting? = null
    var feeds: MutableList<BaseFeed> = ArrayList()

    /**
     * Drops the feeds by the anchors in excludedAuthors and, unless the setting allows an anchor
     * twice, every feed after an anchor's first one.
     */
    @JvmOverloads
    fun washData(excludedAuthors: Set<String> = emptySet()) {
        val allowDuplicate = setting?.allow_author_duplicate ?: true
        val seen = HashSet<String>()
        feeds = feeds.filter { feed ->
            val uid = (feed as? BaseFocusFeed)?.author?.uid ?: return@filter true
            if (excludedAuthors.contains(uid)) return@filter false
            allowDuplicate || seen.add(uid)
        }.toMutableList()
    }

    companion object {
        @JvmStatic
        fun fromJSON(json: JSONObject): Feeds = Feeds().apply {
            name = json.optString("name")
            title = json.optString("title")
            setting = FeedsSetting.fromJSON(json.optJSONObject("setting"))
            json.optJSONArray("feeds")?.let { array ->
                for (i in 0 until array.length()) {
                    BaseFeed.fromJSON(array.optJSONObject(i))?.let { feeds.add(it) }
                }
            }
        }
    }
}
