/*
 * Supplies the second-floor entry that is active now, read from a JSON array stored under the
 * preference key "live_two_floor". Entries are parsed into a cache on first demand.
 * getCurrentConfig returns the first cached entry whose start-end window contains the current
 * time. Elements that are not objects, or that lack dates or URLs, are skipped.
 */
package com.bralefen.home.secondfloor

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.TimeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

object SecondFloorManager : SecondFloorService {

    private var cachedConfigs: List<SecondFloorConfig> = emptyList()

    private fun parseConfig(jo: JSONObject): SecondFloorConfig? {
        val imageUrl = jo.optString("image")
        val targetUrl = jo.optString("url")
        val width = NumberUtils.parseInt(jo.optString("width"), 0)
        val height = NumberUtils.parseInt(jo.optString("height"), 0)
        // Parse results of zero or below count as missing, so such entries are rejected below.
        val startTime = TimeUtils.parseDate(jo.optString("starttime")).takeIf { it > 0 }?.let { Date(it) }
        val endTime = TimeUtils.parseDate(jo.optString("endtime")).takeIf { it > 0 }?.let { Date(it) }

        return if (startTime != null && endTime != null &&
            imageUrl?.isNotEmpty() == true && targetUrl?.isNotEmpty() == true) {
            SecondFloorConfig(imageUrl, targetUrl, width, height, startTime, endTime)
        } else {
            null
        }
    }

    private fun loadConfigs(): List<SecondFloorConfig> {
        return try {
            val storedValue = PreferenceManagerLite.getStringValue("live_two_floor")
            val result = storedValue?.let { raw ->
                mutableListOf<SecondFloorConfig>().apply {
                    val array = JSONArray(raw)
                    repeat(array.length()) {
                        (array.get(it) as? JSONObject)?.let { jo ->
                            parseConfig(jo)?.let(::add)
                        }
                    }
                }
            }

            // A missing preference gives an empty list. Any exception discards the whole array,
            // not just the bad entry.
            result ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun getCurrentConfig(): SecondFloorConfig? {
        // An empty result is not remembered, so when nothing usable is stored, every call reads
        // preferences again.
        if (cachedConfigs.isEmpty()) {
            cachedConfigs = loadConfigs()
        }

        cachedConfigs.forEach {
            val now = Date()
            if ((now >= it.startTime) && (now <= it.endTime)) {
                return it
            }
        }

        return null
    }
}
