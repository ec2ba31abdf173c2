/*
 * Pages through the focus feed with FocusUseCase, starting from the offset and more flag given in
 * FocusParams. Each loadFeeds call copies the base class cursor and ids into the use case and
 * sends userId with the current offset. The result block then saves the returned offset and more
 * flag for the next call.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.main.focus.FocusUseCase
import com.bralefen.main.focus.FocusUseCaseParams

class FocusLoadMore(
    focusParams: FocusParams
) : WatchesListLoadMore() {
    private val useCase = FocusUseCase()

    private var userId = focusParams.params.data_source

    var offset = focusParams.params.offset

    var more = focusParams.more

    /**
     * The page size is fixed at 3 and does not depend on the server.
     */
    override fun getPageSize(): Int = 3

    override fun hasMore(): Boolean =
        more

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        useCase.tag = cursor
        useCase.label = lastId
        useCase.reserved = nextId

        useCase.execute(FocusUseCaseParams(userId, offset)) {
            onResult(it.map {
                // Stored before filtering, so the next call continues from the offset the server
                // returned.
                offset = it.offset
                more = it.livingMore
                // Entries that are not LiveFeed are dropped, so a page can be smaller than the
                // server sent.
                it.feeds.filterIsInstance<LiveFeed>()
            })
        }
    }

}
