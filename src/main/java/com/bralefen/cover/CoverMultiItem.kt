package com.bralefen.cover

import org.json.JSONArray

/**
 * One cover of the server's cover list (HOST /cover/list): the image shown on the launcher
 * between startTime and endTime (seconds; 0 means no bound).
 */
data class CoverMultiItem(val image: String, val startTime: Long, val endTime: Long) {

    fun isCurrent(nowMillis: Long): Boolean {
        val now = nowMillis / 1000
        return (startTime <= 0 || now >= startTime) && (endTime <= 0 || now < endTime)
    }

    companion object {
        /**
         * Reads the list's JSON text. Malformed text gives an empty list; entries without an
         * image are left out.
         */
        @JvmStatic
        fun parse(json: String?): List<CoverMultiItem> {
            if (json.isNullOrEmpty()) return emptyList()
            val array = try {
                JSONArray(json)
            } catch (e: Exception) {
                return emptyList()
            }
            val items = mutableListOf<CoverMultiItem>()
            for (i in 0 until array.length()) {
                val jo = array.optJSONObject(i) ?: continue
                val image = jo.optString("image")
                if (image.isNotEmpty()) {
                    items.add(CoverMultiItem(image, jo.optLong("start_time"), jo.optLong("end_time")))
                }
            }
            return items
        }
    }
}
