/*
 * Loads pages of live feeds from the hot distribute use case. A call returns early while a request
 * is in flight or after the server has reported no more pages. Each success increments the page
 * number and takes the watching time and page size from the server.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.hot.HotDistributeFeedServiceImpl
import com.bralefen.home.channels.hot.HotDistributeUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map

class HotDistributeUserMore(paramsWatches: WatchesDistributeParams) : WatchesListLoadMore() {

    var hasMore: Boolean = paramsWatches.more

    override fun hasMore(): Boolean = hasMore

    /**
     * The page size follows lessThanNum, which starts at 2 and is replaced by the server's
     * lessThanNumRequest after each successful load.
     */
    override fun getPageSize(): Int = lessThanNum

    private val params = paramsWatches

    var watchingTime = 90

    var lessThanNum = 2

    var distributeParams = paramsWatches.distributeFeedParams.copy(currentFeeds = emptyList())

    var loading = false

    private val useCase = HotDistributeUseCase(HotDistributeFeedServiceImpl)

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        if (loading) {
            return
        }
        if (!hasMore) {
            return
        }
        loading = true
        useCase.tag = cursor
        useCase.label = lastId
        useCase.reserved = nextId
        useCase.execute(distributeParams) { either ->
            val newResult = either.map { result ->
                hasMore = result.isMore
                // pageNum is incremented in place on the params object instead of through copy.
                distributeParams.pageNum++
                watchingTime = result.distributeData.watchingTimeRequest
                lessThanNum = result.distributeData.lessThanNumRequest
                return@map result.feeds.filterIsInstance<LiveFeed>()
            }
            onResult.invoke(newResult)
            // loading is cleared only after the callback, so a load started from inside onResult
            // returns early.
            loading = false
        }
    }
}
