/*
 * Turns the hot-feeds JSON object into a HotFeeds model. The "normal" and "hot" objects become the
 * first and second sections, "participant" becomes the user section, and "gid" becomes the title.
 * Missing keys fall back to defaults or null instead of throwing.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.IParser
import com.bralefen.bean.feed.UnKnwonFeed
import org.json.JSONObject

object HotFeedsParser : IParser<HotFeeds> {
    override fun parse(obj: JSONObject?): HotFeeds? {
        obj?.let {
            val result = HotFeeds()
            result.firstSection = parseSection(it.optJSONObject("normal"))
            result.secondSection = parseSection(it.optJSONObject("hot"))
            result.topicUsers = parseUserSection(it.optJSONObject("participant"))
            result.title = it.optString("gid")
            return result
        }
        return null
    }

    private fun parseSection(section: JSONObject?): HotFeedsSection? {
        section?.let {
            val result = HotFeedsSection()
            result.isMore = it.optBoolean("more", false)
            result.offset = it.optString("offset", "")
            result.name = it.optString("name", "")
            result.tab = it.optString("tab", "")
            result.title = it.optString("title", "")
            val array = it.optJSONArray("feeds")
            result.feeds = array?.let {
                val list = mutableListOf<BaseFeed>()
                for (i in 0 until it.length()) {
                    // A non-object array entry becomes an UnKnwonFeed placeholder, so the list is
                    // as long as the JSON array.
                    list.add(it.optJSONObject(i)?.let { BaseFeed.fromJSON(it) } ?: UnKnwonFeed())
                }
                list
            } ?: listOf()
            return result
        }
        return null
    }

    private fun parseUserInfo(json: JSONObject?): TopicUserInfo? {
        json ?: return null
        // An entry without an "author" object yields null here rather than a half-filled user.
        val author = json.optJSONObject("author") ?: return null
        val user = TopicUserInfo()
        author.let { user.uid = it.optString("uid") }
        author.let { user.nickname = it.optString("nickname") }
        // realName stays unset unless a "verifiedinfo" object is present.
        author.optJSONObject("verifiedinfo")?.let { user.realName = it.optString("realname") }
        author.let { user.avatar = it.optString("avatar") }
        author.let { user.living = it.optInt("living") }
        return user
    }

    private fun parseUserSection(section: JSONObject?): TopicUserSection? {
        section?.let {
            val result = TopicUserSection()
            result.sectionTitle = it.optString("title", "")
            result.users = it.optJSONArray("feeds")?.let { feeds ->
                val list = mutableListOf<TopicUserInfo?>()
                for (i in 0 until feeds.length()) {
                    // Entries that fail to parse stay in the list as nulls, so users keep the same
                    // positions as the JSON array.
                    list.add(feeds.optJSONObject(i)?.let {parseUserInfo(it)})
                }
                list
            } ?: listOf()
            return result
        }
        return null
    }
}
