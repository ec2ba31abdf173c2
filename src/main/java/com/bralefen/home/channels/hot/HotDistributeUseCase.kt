package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.DistributeData
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.bean.applySourcesAndRanks

/** A page of distributed lives: the feeds not yet held, whether more follow, and the page itself. */
class HotDistributeResult(val isMore: Boolean, val feeds: List<BaseFeed>, val distributeData: DistributeData)

/** Loads the next page of distributed lives, leaving out the feeds the caller already holds. */
class HotDistributeUseCase(private val service: GetServiceE<HotDistributeServiceParams, DistributeData>) :
    UseCase<HotDistributeResult, DistributeFeedParams>() {

    override fun execute(params: DistributeFeedParams, onResult: (Either<Failure, HotDistributeResult>) -> Unit) {
        service.request(params.toServiceParams()) { either ->
            onResult(either.map { data ->
                val feeds = mergeFeeds(params.currentFeeds, data.feeds ?: emptyList())
                code = feeds.applySourcesAndRanks(tag, data.settingsName, "", code)
                HotDistributeResult(data.more, feeds, data)
            })
        }
    }
}
