/*
 * Shows either a formatted distance or a location string in one TextView, choosing the location
 * when the distance is missing, too small or too far.
 */
package com.bralefen.nearby.explore

import android.widget.TextView
import com.bralefen.feed.list.formatKm

/**
 * 共用的距离展示
 */
class NearbyDistanceHelper(
    private val textView: TextView
) {

    fun bindDistance(distance: Double, location: String, forceLocation: Boolean) {
        // 300.0 或者 没有距离时，展示位置
        if (distance >= MAX_DISTANCE || distance < 0.001 || forceLocation) {
            textView.text = location
        } else {
            textView.text = formatKm(distance, MAX_DISTANCE)
        }
    }

    companion object {
        /**
         * 最大显示距离
         */
        private val MAX_DISTANCE = 300.0
    }
}
