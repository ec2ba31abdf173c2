package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map
import com.bralefen.staggeredfeed.sub.pk.PKUseCase
import com.bralefen.staggeredfeed.sub.pk.PKUseCaseParams
import com.bralefen.staggeredfeed.sub.pk.PkSeatPosition
import com.bralefen.staggeredfeed.sub.pk.splitByPkSeat

class PkLoadMore(paramsWatches: WatchesPkParams) : WatchesListLoadMore() {

    private val pkParams = paramsWatches
    var hasMore: Boolean = paramsWatches.more

    override fun hasMore(): Boolean = hasMore

    override fun getPageSize(): Int = 3

    var useCaseParams: PKUseCaseParams = paramsWatches.pkParams
    val seatPosition = paramsWatches.pkSeatPosition

    private val useCase = PKUseCase()

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        // Paging state is copied into the use case before every request.
        useCase.cursor = cursor
        useCase.lastId = lastId
        useCase.nextId = nextId
        useCase.run(useCaseParams) {
            val either = it.map { list ->
                hasMore = list.more
                // Stores the response offset in a copy of the params so the next load asks for the
                // following page.
                useCaseParams = useCaseParams.copy(offset = list.offset.toString())

                // A null feed list gives an empty page, not a failure.
                list.feeds?.let {
                    val (first, second) = it.splitByPkSeat()
                    // RIGHT takes the second half of the split; any other seat takes the first.
                    val feeds = when (seatPosition) {
                        PkSeatPosition.RIGHT -> second
                        else -> first
                    }
                    feeds.filterIsInstance<LiveFeed>()
                } ?: emptyList()
            }

            onResult(either)
        }
    }
}
