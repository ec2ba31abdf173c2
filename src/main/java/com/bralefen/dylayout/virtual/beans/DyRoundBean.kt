package com.bralefen.dylayout.virtual.beans

import android.graphics.drawable.GradientDrawable
import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

/**
 * Round corners of a background, in design units: one "radius" for all four, or "leftTop",
 * "rightTop", "rightBottom" and "leftBottom" one by one (a corner not given takes "radius"), and
 * the border an image draws round its picture: "borderWidth" and "borderColor".
 */
class DyRoundBean(json: JSONObject) {
    /** x and y of each corner, in pixels, as GradientDrawable takes them. */
    private val radii = FloatArray(8)

    /** "radius" in pixels; null when not given. */
    val cornerRadius: Float? = if (json.has("radius")) DyUtils.dpToPx(json.optDouble("radius", 0.0)) else null
    /** "borderWidth" in pixels; null when not given. */
    val borderWidth: Float? = if (json.has("borderWidth")) DyUtils.dpToPx(json.optDouble("borderWidth", 0.0)) else null
    val borderColor: DyColorBean? = json.optJSONObject("borderColor")?.let { DyColorBean(it) }

    init {
        val all = json.optDouble("radius", 0.0)
        for (i in CORNERS.indices) {
            val px = DyUtils.dpToPx(json.optDouble(CORNERS[i], all)).coerceAtLeast(0f)
            radii[i * 2] = px
            radii[i * 2 + 1] = px
        }
    }

    fun setRound(drawable: GradientDrawable) {
        drawable.cornerRadii = radii.clone()
    }

    fun toDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        setRound(drawable)
        return drawable
    }

    companion object {
        private val CORNERS = arrayOf("leftTop", "rightTop", "rightBottom", "leftBottom")

        fun isValid(json: JSONObject?): Boolean {
            if (json == null) {
                return false
            }
            return json.has("radius") || CORNERS.any { json.has(it) }
        }
    }
}
