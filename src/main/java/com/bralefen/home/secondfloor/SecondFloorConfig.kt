/*
 * One second-floor banner entry: image, link, size and the time window when it is active.
 */
package com.bralefen.home.secondfloor

import java.util.Date

data class SecondFloorConfig(
    val imageUrl: String, val targetUrl: String,
    val width: Int, val height: Int,
    val startTime: Date, val endTime: Date
) {
    fun isValid(): Boolean = imageUrl.isNotEmpty() && targetUrl.isNotEmpty()
}
