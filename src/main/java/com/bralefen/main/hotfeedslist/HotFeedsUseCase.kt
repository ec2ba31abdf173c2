/*
 * Fetches hot feeds with a GET to the HotFeeds endpoint, parses the JSON with HotFeedsParser, and
 * hands onResult an Either of Failure or HotFeeds.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.HttpGetHelper
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant

class HotFeedsUseCase : UseCase<HotFeeds, HotFeedsParams>() {
    override fun execute(params: HotFeedsParams, onResult: (Either<Failure, HotFeeds>) -> Unit) {
        HttpGetHelper.get(ENDPOINT_URL, params, HotFeedsParser, onResult, {it}, HotFeeds::class.java)
    }

    companion object {
        /**
         * Built once from the shared scheme and feed host constants.
         */
        private val ENDPOINT_URL = "${HttpConstant.SCHEME}${HttpConstant.FEED_HOST}/HotFeeds"
    }
}
