package com.bralefen.resources.utils

import android.content.res.Resources
import android.util.TypedValue

object Resource {
    /** The object itself, for callers that reach it through an instance. */
    val instance: Resource
        get() = this

    /** Whole pixels, truncated as dpToPxInt does. */
    fun dpToPx(dp: Int): Int = dpToPxInt(dp)

    fun dpToPxFloat(dp: Float): Float = dpToPx(dp)

    /** The names other callers use for dpToPxInt. */
    fun dp2px(dp: Int): Int = dpToPxInt(dp)

    fun dip2px(dp: Int): Int = dpToPxInt(dp)

    fun dp(dp: Int): Int = dpToPxInt(dp)

    /**
     * Uses system display metrics, not a view's context, so it ignores any per-context density.
     */
    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }

    fun dpToPxInt(dp: Int): Int {
        // toInt truncates: 3 dp at density 2.625 gives 7.875, which becomes 7.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }
}
