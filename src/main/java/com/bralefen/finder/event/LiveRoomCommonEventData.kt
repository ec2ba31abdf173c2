/*
 * Holds the shared fields of a live-room event and turns them into a JSONObject. A caller builds
 * the immutable record, can swap the anchor ID with withAnchorId, and then calls toJson. Each
 * field is written only when it carries a value, so the payload holds only the keys that were set.
 */
package com.bralefen.finder.event

import com.bralefen.utils.NumberUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field is nullable; toJson treats null and empty strings alike, and treats null and
 * non-positive ranks alike.
 */
data class LiveRoomCommonEventData(
    val title: String?,
    val anchor_id: String?,
    val live_id: String?,
    val voice_room_id: String?,
    val first_source: String?,
    val second_source: String?,
    val third_source: String?,
    val rank_num: Int?, // only written when greater than 0
    val rank_num_insert: Int?,
    val rank_num2: Int?,
    val traffic_type: String?,
    val play_type: String?,
    val live_channel: String?,
    val request_id: String?,
    val cover_url: String?,
    val business_level_1: String?,
    val business_level_2: String?,
    val business_level_3: String?,
    val tjdot: String?,
    val corner_id: String?,
    val followed: Boolean?,//0代表未关注，1代表已关注
    val collected: Boolean?//0代表未收藏，1代表已收藏
) {
    /**
     * Returns a new instance with only the anchor ID replaced; data class copy leaves the receiver
     * unchanged.
     */
    fun withAnchorId(anchorId: String?): LiveRoomCommonEventData {
        return copy(anchor_id = anchorId)
    }

    /**
     * Keys mostly match the property names, except followed and collected, which become is_follow
     * and is_collection.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().also {
            // A null or empty string leaves the key out entirely rather than writing an empty
            // value.
            if (!title.isNullOrEmpty()) {
                it.put("title", title)
            }
            if (!anchor_id.isNullOrEmpty()) {
                // The three ID fields go through NumberUtils.parseLong, with -1 as its second
                // argument, instead of being put as strings.
                it.put("anchor_id", NumberUtils.parseLong(anchor_id,-1))
            }
            if (!live_id.isNullOrEmpty()) {
                it.put("live_id", NumberUtils.parseLong(live_id,-1))
            }
            if (!voice_room_id.isNullOrEmpty()) {
                it.put("voice_room_id", NumberUtils.parseLong(voice_room_id,-1))
            }
            if (!first_source.isNullOrEmpty()) {
                it.put("first_source", first_source)
            }
            if (!second_source.isNullOrEmpty()) {
                it.put("second_source", second_source)
            }
            if (!third_source.isNullOrEmpty()) {
                it.put("third_source", third_source)
            }
            if (!traffic_type.isNullOrEmpty()) {
                it.put("traffic_type", traffic_type)
            }
            if (!play_type.isNullOrEmpty()) {
                it.put("play_type", play_type)
            }
            if (!live_channel.isNullOrEmpty()) {
                it.put("live_channel", live_channel)
            }
            // Ranks of 0 or below are dropped, so 0 and -1 produce no key while 3 is written as 3;
            // the next two rank fields follow the same rule.
            if (rank_num != null && rank_num > 0) {
                it.put("rank_num", rank_num)
            }
            if (rank_num_insert != null && rank_num_insert > 0) {
                it.put("rank_num_insert", rank_num_insert)
            }
            if (rank_num2 != null && rank_num2 > 0) {
                it.put("rank_num2", rank_num2)
            }
            if (!request_id.isNullOrEmpty()) {
                it.put("request_id", request_id)
            }
            if (!cover_url.isNullOrEmpty()) {
                it.put("cover_url", cover_url)
            }
            if (!business_level_1.isNullOrEmpty()) {
                it.put("business_level_1", business_level_1)
            }
            if (!business_level_2.isNullOrEmpty()) {
                it.put("business_level_2", business_level_2)
            }
            if (!business_level_3.isNullOrEmpty()) {
                it.put("business_level_3", business_level_3)
            }
            if (!tjdot.isNullOrEmpty()) {
                it.put("tjdot", tjdot)
            }
            if (!corner_id.isNullOrEmpty()) {
                it.put("corner_id", corner_id)
            }
            // The Boolean is written as 1 or 0, so false still produces is_follow: 0, and only
            // null omits the key.
            if (followed != null) {
                it.put("is_follow", if (followed) 1 else 0)
            }
            if (collected != null) {
                it.put("is_collection", if (collected) 1 else 0)
            }
        }
    }
}
