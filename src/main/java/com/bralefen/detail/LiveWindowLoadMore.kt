package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.hot.GetLiveWindowFeedListUseCase
import com.bralefen.home.channels.hot.LiveWindowFeedParam
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map

/**
 * Loads live-window feeds page by page through GetLiveWindowFeedListUseCase. It starts from the
 * list name, offset and more-flag in LiveWindowParams, then moves forward with the cursor each
 * response returns.
 */
class LiveWindowLoadMore(private val liveWindowParams: LiveWindowParams) : WatchesListLoadMore() {

    private val useCase = GetLiveWindowFeedListUseCase()

    private var feedKey: String = liveWindowParams.params.listName
    var extra: String? = liveWindowParams.params.offset
    var hasMore: Boolean = liveWindowParams.more

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun getPageSize(): Int {
        return 3
    }

    /**
     * The mapping step stores the next cursor and the more-flag before passing the feeds on, so
     * the next call continues from that cursor and hasMore reflects the latest page.
     */
    override fun loadFeeds(onResult: ((Either<Failure, List<LiveFeed>>) -> Unit)) {
        useCase.tag = cursor
        useCase.label = lastId
        useCase.reserved = nextId
        val param = LiveWindowFeedParam(feedKey, extra)
        useCase.execute(param) {
            val mapped =
                it.map {
                    val feedList = it
                    extra = feedList.nextCursor
                    hasMore = feedList.hasMore
                    feedList.feeds
                }
            onResult(mapped)
        }

    }
}
