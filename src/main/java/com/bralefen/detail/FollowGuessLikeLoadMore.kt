/*
 * Loads pages of live feeds from the guess-like service and carries the returned offset and more
 * flag into the next request. A successful response updates both fields before the filtered feeds
 * reach the caller. A failure passes through unchanged and leaves both fields as they were.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.main.focus.guesslike.GuessLikeService

class FollowGuessLikeLoadMore(followParams: FollowGuessLikeParams) : WatchesListLoadMore() {

    var hasMore: Boolean = followParams.isMore

    override fun hasMore(): Boolean = hasMore

    override fun getPageSize(): Int = 3

    private val params = followParams

    var offset = followParams.params.offset

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        GuessLikeService.request(com.bralefen.main.focus.guesslike.GuessLikeParams(offset)) { either ->
            val newResult = either.map { result ->
                offset = result.offset
                hasMore = result.more
                // Only LiveFeed items are kept, so a page can hold fewer items than the service
                // returned.
                return@map result.feeds.filterIsInstance<LiveFeed>()
            }
            onResult.invoke(newResult)
        }
    }
}
