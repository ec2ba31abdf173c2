package com.bralefen.dylayout.virtual.beans

import android.graphics.drawable.GradientDrawable
import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

/**
 * A gradient background: {"colors":["#RRGGBB", ...], "alpha":0..1, "orientation":
 * "horizontal"|"vertical"}, top to bottom unless it says horizontal. A colour that cannot be read
 * is left out.
 */
class DyGradientBean(json: JSONObject) {
    val colors: List<Int>
    private val horizontal = json.optString("orientation") == "horizontal"

    init {
        val array = json.optJSONArray("colors")
        val alpha = json.optDouble("alpha", 1.0)
        val read = ArrayList<Int>()
        for (i in 0 until (array?.length() ?: 0)) {
            try {
                read.add(DyUtils.parseColor(array!!.optString(i), alpha))
            } catch (e: IllegalArgumentException) {
            }
        }
        colors = read
    }

    /** Two colours at least make a gradient. */
    val isValid: Boolean
        get() = colors.size >= 2

    /** Null when there is no gradient to draw. */
    fun toDrawable(): GradientDrawable? {
        if (!isValid) {
            return null
        }
        val orientation = if (horizontal) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM
        return GradientDrawable(orientation, colors.toIntArray())
    }
}
