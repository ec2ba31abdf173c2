/*
 * Parses the nearby people JSON response, where the top-level object carries more, offset and a
 * list array. Each array element becomes a NearbyPeopleEntity built around a user object that
 * JSONUtils deserializes. Elements that are not objects, or whose user does not parse, are
 * skipped, so the returned list can be shorter than the array.
 */
@file:JvmName("GetNearbyPeopleUseCaseKt")

package com.bralefen.main.nearby.people

import com.engine.utils.JSONUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import org.json.JSONObject

fun parseNearbyPeopleListEntity(json: JSONObject): NearbyPeopleListEntity {
    // A missing more reads as false, and a missing offset reads as "0".
    val more = json.optBoolean("more")
    val offset = json.optString("offset", "0")
    val list = arrayListOf<NearbyPeopleEntity>()
    val jsonArray = json.optJSONArray("list")
    if (jsonArray != null) {
        for (i in 0 until jsonArray.length()) {
            val optJSONObject = jsonArray.optJSONObject(i) ?: continue
            val peopleEntity = parseNearbyPeopleEntity(optJSONObject) ?: continue
            list.add(peopleEntity)
        }
    }
    return NearbyPeopleListEntity(list = list, more = more, offset = offset)
}

fun parseNearbyPeopleEntity(peopleJson: JSONObject): NearbyPeopleEntity? {
    val anchorBean = parseAnchorBean(peopleJson.optJSONObject("user"))
    val liveId = peopleJson.optInt("liveid")
    val distance = peopleJson.optString("distance")
    val onlineText = peopleJson.optString("online_text")
    val onlineStatus = peopleJson.optInt("online_status")
    // Null when the feeds array is absent. Feeds that do not parse or are not BaseFocusFeed are
    // dropped.
    val feeds = peopleJson.optJSONArray("feeds")
        ?.let { feedsJson ->
            val feedsList = arrayListOf<BaseFocusFeed>()
            for (i in 0 until feedsJson.length()) {
                BaseFeed.fromJSON(feedsJson.optJSONObject(i))
                    ?.let { it as? BaseFocusFeed }
                    ?.also { feedsList.add(it) }
            }
            feedsList
        }
    // Unlike feeds, labels fall back to an empty list when absent.
    val labels = peopleJson.optJSONArray("labels")
        ?.let { labelsJson ->
            val labelsList = arrayListOf<String>()
            for (i in 0 until labelsJson.length()) {
                labelsJson.optString(i)
                    ?.also { labelsList.add(it) }
            }
            labelsList
        }
        .orEmpty()
    return anchorBean?.let {
        NearbyPeopleEntity(
            user = it,
            liveId = liveId,
            distance = distance,
            onlineText = onlineText,
            onlineStatus = onlineStatus,
            feeds = feeds,
            labels = labels
        )
    }
}

fun parseAnchorBean(json: JSONObject?): AuchorBean? {
    // A null json becomes the string "null" through Kotlin's nullable toString before it reaches
    // JSONUtils.
    val jsonString = json.toString()
    return JSONUtils.fromJson(AuchorBean::class.java, jsonString)
}
