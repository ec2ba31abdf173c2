/*
 * Converts between design units and device pixels and parses small config values. All conversions
 * share one cached scale, the shorter screen side divided by designWidth (375 by default),
 * computed on first use while it is negative. resetScale sets it back to -1 so the next conversion
 * re-reads the display, and setDesignWidth recomputes it at once. Example: a 1080×2340 screen
 * gives 1080/375 = 2.88, so designToPixels(10) is 28.8; NaN inputs map to the invalid sentinels.
 */
package com.bralefen.proom

import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.byteeffect.R

object ProomLayoutUtils {

    // 0x80000000
    private var invalidInt: Int = Int.MIN_VALUE

    /**
     * java.lang.Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative
     * number.
     */
    private var invalidFloat: Float = java.lang.Float.MIN_VALUE

    private var designWidth: Float = 375f

    // 屏幕短边和设计稿宽度的比例
    private var scale: Float = -1.0f

    fun resetScale() {
        scale = -1.0f
    }

    /**
     * Only "avatar" has a default drawable; any other src gets 0.
     */
    fun getDefaultImageRes(src: String): Int {
        if (src == "avatar") {
            return R.drawable.head_default
        }
        return 0
    }

    fun getInvalidFloat(): Float {
        return invalidFloat
    }

    fun getInvalidInt(): Int {
        return invalidInt
    }

    /**
     * Empty gives def; otherwise only "0" and "false" in any case are false, so "no" or "off"
     * count as true.
     */
    fun parseBooleanOrDefault(str: String, def: Boolean): Boolean {
        return if (TextUtils.isEmpty(str)) {
            def
        } else "0" != str && !"false".equals(str, ignoreCase = true)
    }

    /**
     * Same rule without the empty check, so an empty string is true.
     */
    fun parseBoolean(str: String): Boolean {
        return "0" != str && !"false".equals(str, ignoreCase = true)
    }

    /**
     * Accepts only "#RRGGBB"; alpha within 0..1 becomes the top byte, e.g. "#FF8800" with 0.5
     * gives 127 shl 24 or 0xFF8800 = 0x7FFF8800, and alpha outside that range gives opaque 0xFF;
     * non-hex digits make parseLong throw NumberFormatException.
     */
    fun parseColor(colorString: String, alpha: Double): Int {
        if (TextUtils.isEmpty(colorString) || colorString.length != 7 || colorString[0] != '#') {
            throw IllegalArgumentException("Unknown color")
        } else {
            val color = colorString.substring(1)
            val alpha2 = if (alpha < 0.0 || alpha > 1.0) {
                0xFF000000
            } else {
                ((alpha * 255).toLong()) shl 24
            }
            // toInt keeps the low 32 bits, so an alpha byte above 0x7F yields a negative Int, as
            // Android colour ints are.
            return (alpha2 or java.lang.Long.parseLong(color, 16)).toInt()
        }
    }

    fun designToPixelsDouble(dp: Double): Float {
        if (dp.isNaN()) {
            return invalidFloat
        }
        if (scale < 0) {
            val dm = BaseApplication.getContext().resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            val w = if (width > height) height else width
            scale = 1.0f * w / designWidth
        }
        return (scale * dp).toFloat()
    }

    fun designToPixels(value: Float): Float {
        if (value.isNaN()) {
            return invalidFloat
        }
        if (scale < 0) {
            val dm = BaseApplication.getContext().resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            val w = if (width > height) height else width
            scale = 1.0f * w / designWidth
        }
        return scale * value
    }

    fun designToIntPixels(dp: Double): Int {
        if (dp.isNaN()) {
            return invalidInt
        }
        // toInt truncates toward zero, so 28.8 becomes 28.
        return designToPixelsDouble(dp).toInt()
    }

    fun designFloatToIntPixels(value: Float): Int {
        if (value.isNaN()) {
            return invalidInt
        }
        return designToPixels(value).toInt()
    }

    fun setDesignWidth(width: Float) {
        designWidth = width
        val dm = BaseApplication.getContext().resources.displayMetrics
        // This local width shadows the parameter; designWidth already holds the parameter, and
        // from here width is the screen width in pixels.
        val width = dm.widthPixels
        val height = dm.heightPixels
        val w = if (width > height) height else width
        scale = 1.0f * w / designWidth
    }

    fun pixelsToDesign(value: Float): Float {
        if (scale < 0) {
            val dm = BaseApplication.getContext().resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            val w = if (width > height) height else width
            scale = 1.0f * w / designWidth
        }
        // A zero scale, from a zero-sized display, returns the value unchanged instead of dividing
        // by it.
        if (scale == 0f) {
            return value
        }
        return value / scale
    }

    fun intPixelsToDesign(value: Int): Float {
        if (scale < 0) {
            val dm = BaseApplication.getContext().resources.displayMetrics
            val width = dm.widthPixels
            val height = dm.heightPixels
            val w = if (width > height) height else width
            scale = 1.0f * w / designWidth
        }
        if (scale == 0f) {
            return value.toFloat()
        }
        return value / scale
    }
}
