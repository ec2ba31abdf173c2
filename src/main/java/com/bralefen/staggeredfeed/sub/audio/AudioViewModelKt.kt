/*
 * Parses a channel response into feeds and accepts a null object. parseFocusData fills a FocusData
 * with the paging fields and every feed that BaseFeed.fromJSON returns. parseLiveFeeds keeps only
 * the LiveFeed entries.
 */
@file:JvmName("AudioViewModelKt")

package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed

import org.json.JSONObject

fun JSONObject?.parseFocusData(): FocusData {
    val data = FocusData()
    data.more = this?.optBoolean("more") ?: false
    data.offset = this?.optString("offset") ?: ""
    // feeds stays null when the object or its array is missing. It becomes an empty list when the
    // array exists but no entry parses.
    data.feeds = this?.optJSONArray("feeds")?.let {
        val feeds = mutableListOf<BaseFeed>()
        for (index in 0 until it.length()) {
            BaseFeed.fromJSON(it.optJSONObject(index))?.let { feed ->
                feeds.add(feed)
            }
        }
        feeds
    }
    return data
}

/**
 * Never returns null despite the nullable type; missing input yields an empty list.
 */
fun JSONObject?.parseLiveFeeds(): ArrayList<LiveFeed>? {
    val liveFeeds: ArrayList<LiveFeed> = arrayListOf()
    this?.let { jsonObject ->
        jsonObject.optJSONArray("feeds")?.let { array ->
            val feeds = arrayListOf<BaseFeed>()
            for (index in 0 until array.length()) {
                BaseFeed.fromJSON(array.optJSONObject(index))?.let {
                    feeds.add(it)
                }
            }
            feeds.forEach {
                if (it is LiveFeed) {
                    liveFeeds.add(it)
                }
            }
        }
    }
    return liveFeeds
}
