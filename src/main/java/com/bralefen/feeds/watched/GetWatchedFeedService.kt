/*
 * Declares the service that requests the watched feed and yields FocusData. Its Param adds an
 * "offset" entry only when the offset is non-null and non-empty, so a first-page request sends no
 * offset.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params

interface GetWatchedFeedService : GetServiceE<GetWatchedFeedService.Param, FocusData> {
    /**
     * offset 游标
     */
    data class Param(val offset: String? = null) : Params() {
        init {
            if (offset != null && offset.isNotEmpty()) {
                params["offset"] = offset
            }
        }
    }
}
