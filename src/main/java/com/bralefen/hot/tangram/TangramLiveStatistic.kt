package com.bralefen.hot.tangram

/**
 * Where a live opened from the tangram hot page came from: the page's display name (source), its
 * category and the item position (-1 when not known).
 */
class TangramLiveStatistic(
    private val source: String,
    private val category: String,
    private val position: Int
) {
    fun source() = source

    fun category() = category

    fun position() = position

    fun getPageName() = category
}
