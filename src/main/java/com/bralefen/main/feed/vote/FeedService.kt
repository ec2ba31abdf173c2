/*
 * Declares the service that fetches a feed by relateid as BaseFocusFeed; Param copies its
 * constructor values into the inherited params map at construction.
 */
package com.bralefen.main.feed.vote

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params

interface FeedService : GetServiceE<FeedService.Param, BaseFocusFeed> {

    data class Param(val relateid: String, val flush: String? = null, val privacy: String? = null) :
        Params() {
        init {
            params["relateid"] = relateid
            // flush is added only when it equals "1", and privacy only when non-empty.
            if (flush == "1") params["flush"] = flush
            if (!privacy.isNullOrEmpty()) params["privacy"] = privacy
        }
    }

}
