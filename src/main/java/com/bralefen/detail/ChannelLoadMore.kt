/*
 * Loads further pages of a channel's live feeds in pages of 3. Each loadFeeds call gives the use
 * case the inherited cursor, lastId and nextId. On a result it records the server's more flag and
 * offset in useCaseParams. getLoadMoreParams wraps that state so paging can continue from the last
 * offset.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase

class ChannelLoadMore(private val paramsWatches: WatchesChannelParams) : WatchesListLoadMore() {

    private val useCase = GetStaggeredLivesUseCase(GetLiveServiceImpl())
    var useCaseParams = paramsWatches.getLiveParams.copy(currentData = emptyList())
    var hasMore = paramsWatches.more

    override fun getPageSize(): Int {
        return 3
    }

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {

        useCase.tag = cursor
        useCase.label = lastId
        useCase.reserved = nextId

        useCase.execute(useCaseParams) {
            val result = it.map {
                hasMore = it.listWrapper.more

                val old = useCaseParams.getLiveParams
                // A missing offset becomes an empty string. The name, num, isCategory and
                // name_source values are kept from the previous params.
                val liveParams = GetLiveParams(old.name, it.listWrapper.offset
                        ?: "", old.num, old.isCategory, old.name_source)
                useCaseParams = useCaseParams.copy(getLiveParams = liveParams)
                // Only entries whose second element is a LiveFeed are returned; other item types
                // are dropped.
                it.listWrapper.data.mapNotNull { it.second as? LiveFeed }
                        .toList()
            }
            onResult(result)
        }
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun getLoadMoreParams(): WatchesListLoadMoreParams? {
        return WatchesChannelParams(useCaseParams, hasMore)
    }

}
