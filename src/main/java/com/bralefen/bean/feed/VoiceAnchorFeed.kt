package com.bralefen.bean.feed

import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * The voice anchors one follows, shown as one item of the followed-rooms list.
 */
class VoiceAnchorFeed : BaseFeed() {
    var users: ArrayList<VoiceAnchorUser> = arrayListOf()

    init {
        type = TYPE_VOICE_QCHAT
    }

    companion object {
        /**
         * Reads the "users" array; entries that do not parse are left out. Null for a null object.
         */
        fun fromJSON(json: JSONObject?): VoiceAnchorFeed? {
            json ?: return null
            val feed = VoiceAnchorFeed()
            val array = json.optJSONArray("users") ?: return feed
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { JSONUtils.fromJson(VoiceAnchorUser::class.java, it.toString()) }?.let { feed.users.add(it) }
            }
            return feed
        }
    }
}
