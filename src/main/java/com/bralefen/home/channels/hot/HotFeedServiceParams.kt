/*
 * Builds the query map held by Params from the request fields: num and name are always sent, and
 * the other three only when they carry a value.
 */
package com.bralefen.home.channels.hot

import com.bralefen.kotlin.Params

data class HotFeedServiceParams(
    val num: Int,
    val name: String,
    val offset: String?,
    val real_feeds: Int,
    val isRefresh: Boolean
) : Params() {
    init {
        params["num"] = num.toString()
        params["name"] = name
        // Only null or empty offsets are left out here, so an offset of spaces is still sent.
        if (offset != null && offset.isNotEmpty()) {
            params["offset"] = offset
        }
        // A zero or negative real_feeds is not sent.
        if (real_feeds > 0) {
            params["real_feeds"] = real_feeds.toString()
        }
        if (isRefresh) {
            params["refresh"] = "1"
        }
    }
}
