package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.refactor.livefeature.proom.collectionnew.FocusRoomUseCase
import com.bralefen.detail.refactor.livefeature.proom.collectionnew.SealedFocusRoomItemFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.map

class FocusRoomLoadMore(
    focusRoomParams: FocusRoomParams
) : WatchesListLoadMore() {
    private val useCase = FocusRoomUseCase()

    /**
     * Taken once from the params and sent unchanged with every page request.
     */
    private var items: List<SealedFocusRoomItemFeed> = focusRoomParams.params.current

    var offset = focusRoomParams.params.offset

    private var userId = focusRoomParams.params.count

    var more = focusRoomParams.more

    override fun getPageSize(): Int = 3

    override fun hasMore(): Boolean =
        more

    override fun loadFeeds(onResult: (Either<Failure, List<LiveFeed>>) -> Unit) {
        useCase.tag = cursor
        useCase.label = lastId
        useCase.reserved = nextId

        // offset and more are updated only inside the success mapping; a failure leaves them for a
        // retry of the same page.
        useCase.run(FocusRoomUseCase.Param(offset, items, userId)) {
            onResult(it.map {
                offset = it.offset
                more = it.livingMore
                // Only the room items are kept, so a page may hold fewer items than returned.
                it.items.filterIsInstance<SealedFocusRoomItemFeed.LiveItemFeed>().map { item -> item.liveFeed }
            })
        }
    }
}
