package com.bralefen.dylayout.virtual.beans

import android.graphics.Color
import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

/**
 * A colour of the room layout, given as {"color":"#RRGGBB","alpha":0..1}; white when it cannot be
 * read.
 */
class DyColorBean(json: JSONObject?) {
    val color: Int = readColor(json)

    companion object {
        /** A colour in the "#RRGGBB" form. */
        fun isValidJson(json: JSONObject?): Boolean {
            val value = json?.optString("color") ?: return false
            return value.length == 7 && value[0] == '#'
        }

        private fun readColor(json: JSONObject?): Int {
            if (!isValidJson(json)) {
                return Color.WHITE
            }
            return try {
                DyUtils.parseColor(json!!.optString("color"), json.optDouble("alpha", 1.0))
            } catch (e: IllegalArgumentException) {
                Color.WHITE
            }
        }
    }
}
