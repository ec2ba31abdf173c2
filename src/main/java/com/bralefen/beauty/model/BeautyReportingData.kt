/*
 * Holds a report's id, type, extra text and string-keyed integer values, and answers whether a
 * string resource id belongs to a fixed set.
 */
package com.bralefen.beauty.model

import com.bralefen.baseui.R

class BeautyReportingData {
    var reportId: String? = null
    var extraInfo: String? = null
    var reportType: Int = 0
    private val hiddenResIds: MutableSet<Int> = mutableSetOf(R.string.J2, R.string.B, R.string.z, R.string.x, R.string.u, R.string.I2)
    val reportValues: MutableMap<String, Int> = mutableMapOf()

    fun recordValue(key: String, value: Int) {
        reportValues[key] = value
    }

    fun containsResId(resId: Int) = hiddenResIds.contains(resId)
}
