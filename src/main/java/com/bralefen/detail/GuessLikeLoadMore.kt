/*
 * Loads pages of live feeds for one live id through the guess-like network helper, starting from
 * the hot-feed parameters it was built with. The listener reports success, a more flag and the
 * next offset. Only a successful, non-empty page moves the stored offset and changes hasMore.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.live.guesslike.LiveGuessLikeNetUtils

class GuessLikeLoadMore(paramsWatches: GuessLikeParams) : WatchesListLoadMore() {
    var hasMore: Boolean = paramsWatches.isMore

    override fun hasMore(): Boolean = hasMore

    override fun getPageSize(): Int = 3

    private val params = paramsWatches

    private var liveId = paramsWatches.liveId

    /**
     * Current feeds are cleared, so each request sends only the offset and num from these params.
     */
    var feedParams = paramsWatches.hotFeedParams.copy(currentFeeds = emptyList())

    fun setLoading(loading: Boolean) {}

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        LiveGuessLikeNetUtils.loadData(
            liveId,
            feedParams.offset,
            feedParams.num,
            object : LiveGuessLikeNetUtils.LoadDataListener {
                override fun onDataLoaded(
                    focusData: List<LiveFeed>,
                    success: Boolean,
                    more: Boolean,
                    offset: Int
                ) {
                    // An empty successful page is reported as a server error and leaves hasMore
                    // and the offset as they were, so the next call asks for the same offset
                    // again.
                    if (success && focusData.size > 0) {
                        hasMore = more
                        // The offset arrives as an Int and is stored as a string, so 12 becomes
                        // "12".
                        feedParams = feedParams.copy(offset = offset.toString())
                        onResult.invoke(Either.Right(focusData))
                    } else {
                        onResult.invoke(Either.Left(Failure.ServerError()))
                    }
                    setLoading(false)
                }
            })
    }
}
