/*
 * Shared helpers for dynamic layouts: lenient boolean parsing, #RRGGBB color parsing, a default
 * image lookup, flag merging, and conversion of design sizes to pixels. Sizes are multiplied by
 * pixelScale, which is the shorter screen side divided by designWidth. The scale is worked out on
 * the first conversion and cached, and setDesignWidth recomputes it at once. NaN sizes return the
 * invalidFloat or invalidInt sentinel instead.
 */
package com.bralefen.dylayout.utils

import android.text.TextUtils
import com.bralefen.byteeffect.R
import com.bralefen.env.AppEnvLite

object DyUtils {
    private var designWidth = 375.0f
    val invalidFloat: Float = Float.MIN_VALUE
    private val invalidInt: Int = Int.MIN_VALUE

    /**
     * Only the "avatar" source has a fallback drawable; any other string gives 0.
     */
    fun getDefaultImageRes(src: String): Int {
        if (src == "avatar") {
            return R.drawable.head_default
        }
        return 0
    }

    /**
     * 将字符串解析成 Boolean 类型
     *
     * @param str 待解析的字符串
     * @param fbv 字符串为空时的默认值
     * @return 解析后的值
     */
    fun parseBoolean(str: String, fbv: Boolean): Boolean {
        if (TextUtils.isEmpty(str)) {
            return fbv
        }
        return toBoolean(str)
    }

    fun toBoolean(str: String): Boolean {
        // Only "0" and "false", in any case, read as false; any other string, such as "no", reads
        // as true.
        return "0" != str && !"false".equals(str, ignoreCase = true)
    }

    fun parseColor(colorString: String, alpha: Double): Int {
        if (TextUtils.isEmpty(colorString) || colorString.length != 7 || colorString[0] != '#') {
            throw IllegalArgumentException("Unknown color")
        }

        val value = colorString.substring(1)
        // Alpha within [0, 1] is scaled to 0..255 and truncated, e.g. 0.5 gives 127 so "#FF0000"
        // becomes 0x7FFF0000; alpha outside that range means opaque 0xFF.
        val a = (if (alpha < 0 || alpha > 1) 0xFFL else (alpha * 255).toLong())
        return (a shl 24 or java.lang.Long.parseLong(value, 16)).toInt()
    }

    // 屏幕较短边相对设计宽度的缩放比例，小于 0 表示尚未计算
    private var pixelScale = -1f

    fun dpToPx(dpVal: Double): Float {
        if (dpVal.isNaN()) {
            return invalidFloat
        }
        if (pixelScale < 0f) {
            val displayMetrics = AppEnvLite.getContext().resources.displayMetrics
            val widthPixels = displayMetrics.widthPixels
            val heightPixels = displayMetrics.heightPixels
            // Using the shorter side keeps the scale the same in both orientations, e.g. 1080x2340
            // with width 375 gives 2.88, so 10 becomes 28.8.
            val usePixels = if (widthPixels > heightPixels) heightPixels else widthPixels
            pixelScale = usePixels * 1.0f / designWidth
        }
        return (dpVal * pixelScale).toFloat()
    }

    fun dpToPxFloat(dpVal: Float): Float {
        if (dpVal.isNaN()) {
            return invalidFloat
        }
        if (pixelScale < 0f) {
            val displayMetrics = AppEnvLite.getContext().resources.displayMetrics
            val widthPixels = displayMetrics.widthPixels
            val heightPixels = displayMetrics.heightPixels
            val usePixels = if (widthPixels > heightPixels) heightPixels else widthPixels
            pixelScale = usePixels * 1.0f / designWidth
        }
        return dpVal * pixelScale
    }

    fun dpToPxInt(dpVal: Double): Int {
        if (dpVal.isNaN()) {
            return invalidInt
        } else {
            // Truncates toward zero, so 28.8 becomes 28.
            return dpToPx(dpVal).toInt()
        }
    }

    fun dpToPxIntFloat(dpVal: Float): Int {
        if (dpVal.isNaN()) {
            return invalidInt
        } else {
            return dpToPxFloat(dpVal).toInt()
        }
    }

    fun setDesignWidth(designWidth: Float) {
        this.designWidth = designWidth
        val displayMetrics = AppEnvLite.getContext().resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        val usePixels = if (widthPixels > heightPixels) heightPixels else widthPixels
        pixelScale = usePixels * 1.0f / designWidth
    }

    fun mergeFlags(src: Int, to: Int): Int {
        // -1 means src has no flags of its own, so to is returned as is; otherwise the bits are
        // OR-ed, e.g. 1 and 2 give 3.
        if (src == -1) {
            return to
        } else {
            return src or to
        }
    }

}
