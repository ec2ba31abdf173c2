/*
 * Request values for one page of distributed feeds; page number, page size and slide action are
 * var and can change after creation.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed

data class DistributeFeedParams(
    val name: String,
    var pageNum: Int,
    var pageSize: Int,
    val currentFeeds: List<BaseFeed>,
    var slideAction: String?
) {
    fun isValid(): Boolean {
        return true
    }
}
