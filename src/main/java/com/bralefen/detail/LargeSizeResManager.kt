/*
 * Holds two guide-comment resource URLs, filled from a JSON config string. It falls back to
 * built-in default URLs when no value has been stored.
 */
package com.bralefen.detail

import android.text.TextUtils
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object LargeSizeResManager {

    private val cache = HashMap<String, String>()

    /**
     * An empty or missing cached value returns the default, so callers get the default until
     * updateConfig stores a non-empty URL.
     */
    fun getGuideComment8sUrl(): String? {
        val url = cache[KEY_8S]
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_8S
        }
        return url
    }

    fun getGuideComment90sUrl(): String? {
        val url = cache[KEY_90S]
        if (TextUtils.isEmpty(url)) {
            return DEFAULT_90S
        }
        return url
    }

    /**
     * Only non-empty values overwrite the cache, so a config without a key keeps the URL stored
     * earlier. Null input changes nothing, and bad JSON is caught and printed.
     */
    fun updateConfig(config: String?) {
        config ?: return
        try {
            val json = JSONObject(config)
            val watchRoomGuideComment8s = json.optString(KEY_8S)
            if (!TextUtils.isEmpty(watchRoomGuideComment8s)) {
                cache[KEY_8S] = watchRoomGuideComment8s
            }
            val watchRoomGuideComment90s = json.optString(KEY_90S)
            if (!TextUtils.isEmpty(watchRoomGuideComment90s)) {
                cache[KEY_90S] = watchRoomGuideComment90s
            }
            val tagName = "LargeSizeResManager"
            LivingLog.debug(tagName, "processLargeSizeResConfig $cache")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private const val KEY_8S = "watch_room_guide_comment_8s"
    private const val DEFAULT_8S = "http://static.cdn.example/Object.access/video/NDRjNzFkZjEzMjU2YmMyYWE0NTg1M2EwMTBkZjQxYzE2ZmUyNjdjMi53ZWJw"
    private const val KEY_90S = "watch_room_guide_comment_90s"
    private const val DEFAULT_90S = "http://static.cdn.example/Object.access/video/Mjk4YmYyYWY0NDRkYjE0MDcwNjY1NjZkOTVjNzFkYjNhZTBjNDQzNi53ZWJw"
}
