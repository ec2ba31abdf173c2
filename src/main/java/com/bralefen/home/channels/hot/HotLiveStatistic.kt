/*
 * Statistics for opening a live feed; tag is read through getTagText, and the mutable position
 * defaults to -1.
 */
package com.bralefen.home.channels.hot

data class HotLiveStatistic(
    private val tag: String,
    val from: String,
    val isRecommend: Boolean,
    val tagPosition: Int,
    val firstButtonName: String?,
    var position: Int = -1
) {
    fun getTagText(): String {
        return tag
    }
}
