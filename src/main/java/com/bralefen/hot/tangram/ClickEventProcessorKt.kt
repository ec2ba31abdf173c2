/*
 * JSON helpers: one builds a LiveFeed by copying the object and forcing type 1, the other copies a
 * view's component data.
 */
@file:JvmName("ClickEventProcessorKt")

package com.bralefen.hot.tangram

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.tmall.wireless.vaf.virtualview.event.EventData
import org.json.JSONObject

fun jsonToLiveFeed(jsonObject: JSONObject): LiveFeed? {
    val json = JSONObject(jsonObject.toString())
    json.put("type", 1)
    val feed = BaseFeed.fromJSON(json)
    return if (feed is LiveFeed) feed else null
}

/**
 * Yields null when the component data is not a JSONObject or the copy throws. Callers can add keys
 * without changing the view's own data.
 */
fun EventData.toJsonObject() = (mVB.viewCache.componentData as? JSONObject)?.let { data ->
    try {
        JSONObject(data.toString())
    } catch (e: Exception) {
        null
    }
}
