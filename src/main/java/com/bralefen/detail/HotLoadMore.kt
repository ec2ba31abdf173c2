package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.hot.HotFeedServiceImpl
import com.bralefen.home.channels.hot.HotFeedUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map

class HotLoadMore(paramsWatches: WatchesHotParams) : WatchesListLoadMore() {

    var hasMore: Boolean = paramsWatches.more

    override fun hasMore(): Boolean = hasMore

    override fun getPageSize(): Int = 3

    private val params = paramsWatches

    var feedParams = paramsWatches.hotFeedParams.copy(currentFeeds = emptyList())

    var loading = false

    private val useCase = HotFeedUseCase(HotFeedServiceImpl)

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        // While a request is in flight or no more pages exist, the call returns and onResult is
        // never invoked.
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
        useCase.code = position
        useCase.run(feedParams) { either ->
            val newResult = either.map { result ->
                hasMore = result.more
                // On failure offset is kept, so the next call repeats the same page.
                feedParams = feedParams.copy(offset = result.offset)
                return@map result.data.filterIsInstance<LiveFeed>()
            }
            onResult.invoke(newResult)
            // Cleared after onResult, so a load requested inside onResult is dropped.
            loading = false
        }
    }
}
