package com.bralefen.dylayout.virtual.beans

import com.bralefen.dylayout.utils.DyUtils
import org.json.JSONObject

/**
 * Where a node of the room layout sits in its parent, in design units: width and height (a number,
 * "auto" to wrap the content or, for the height, "fill"), the edges left, right, top and bottom,
 * and centerLand / centerPort to center it across or down the parent. Sizes and edges are pixels;
 * Int.MIN_VALUE stands for one that is not set.
 */
class DyLayoutBean(json: JSONObject) {
    val widthAuto = json.optString("width") == "auto"
    val heightAuto = json.optString("height") == "auto"
    val heightFill = json.optString("height") == "fill"
    val width = DyUtils.dpToPxInt(json.optDouble("width", Double.NaN))
    val height = DyUtils.dpToPxInt(json.optDouble("height", Double.NaN))
    val left = DyUtils.dpToPxInt(json.optDouble("left", Double.NaN))
    val right = DyUtils.dpToPxInt(json.optDouble("right", Double.NaN))
    val top = DyUtils.dpToPxInt(json.optDouble("top", Double.NaN))
    val bottom = DyUtils.dpToPxInt(json.optDouble("bottom", Double.NaN))
    val centerLand = json.optBoolean("centerLand", false)
    val centerPort = json.optBoolean("centerPort", false)
}
