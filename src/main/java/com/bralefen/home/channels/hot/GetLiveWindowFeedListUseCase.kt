/*
 * Use case that loads one page of a live-window list through GetLiveServiceImpl and returns it as
 * a LiveWindowFeedList.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.FeedListWrapper
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl

class GetLiveWindowFeedListUseCase : UseCase<LiveWindowFeedList, LiveWindowFeedParam>() {

    private val liveService = GetLiveServiceImpl()

    override fun execute(params: LiveWindowFeedParam, onResult: (Either<Failure, LiveWindowFeedList>) -> Unit) {

        // A null offset is sent as an empty string, so the service always receives a non-null
        // offset.
        val getLiveParams = GetLiveParams(params.listName, if (params.offset == null) {
            ""
        } else {
            params.offset
        })
        // The mapper keeps the response's more flag and offset but drops every feed that is not a
        // LiveFeed. For example, 5 feeds of which 2 are other types yield 3.
        liveService.run(getLiveParams, onResult, {
            LiveWindowFeedList(
                    FeedListWrapper(
                            it.more,
                            it.offset,
                            it.allFeeds.filterIsInstance<LiveFeed>()
                    )
            )
        })
    }
}
