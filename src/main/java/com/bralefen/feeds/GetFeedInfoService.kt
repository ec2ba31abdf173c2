package com.bralefen.feeds

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

/**
 * Fetches one feed by its relateid (a live's, for the floating live window).
 */
object GetFeedInfoService {
    /**
     * flush "1" asks for the feed's current state rather than a cached one.
     */
    data class Param(val relateid: String, val flush: String? = null) : Params() {
        init {
            params["relateid"] = relateid
            flush?.let { params["flush"] = it }
        }
    }

    private val service = LiveServiceNet<BaseFocusFeed, Param>(
        HttpConstant.FEED.GET_FEED_INFO,
        { BaseFocusFeed.FocusFeedParser().parse(it) },
        BaseFocusFeed::class.java
    )

    fun getFeedInfo(param: Param, onResult: (Either<Failure, BaseFocusFeed>) -> Unit) {
        service.request(param, onResult)
    }
}
