/*
 * Pages the daily room ranking from the use case into a list that starts with one tip header
 * followed by numbered rows. refresh starts again from offset 0, and loadMore continues from the
 * offset the server last returned. Each result goes through pageOnResult, which stores the new
 * offset and then replaces or extends items.
 */
package com.bralefen.bossclub.rank.rankday

import android.app.Application
import com.bralefen.bossclub.rank.entity.ProomRankEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class ProomRankDayViewModel(application: Application) : RlwViewModel<SealedProomRankDay>(application) {

    private val useCase = RankDayUseCase()
    private var offset = 0L

    override fun loadMore() {
        // The first item is the tip header, so it is left out of the current list
        val param = RankDayParams(offset,
            20,
            if (items.size == 0) items
            else items.subList(1, items.size))
        useCase.execute(param) {
            pageOnResult(it, PageListType.APPEND)
        }
    }

    override fun refresh() {
        useCase.execute(RankDayParams(offset = 0, limit = 20, currentList = listOf())) {
            pageOnResult(it, PageListType.REFRESH)
        }
    }

    private fun pageOnResult(response: Either<Failure, ProomRankEntity>,
                             type: PageListType) {
        mapEitherToPage(response, type, { entity ->
            offset = entity.offset
            // A missing rankInfo gives an empty page and leaves items unchanged.
            if (entity.rankInfo == null) return@mapEitherToPage listOf<SealedProomRankDay>()
            // This must run before items is reassigned, because buildItems numbers appended rows
            // from the last row of the old list.
            val newList = buildItems(entity, type)
            when(type) {

                PageListType.REFRESH -> this.items = newList
                PageListType.APPEND -> this.items = items + newList
                PageListType.DIFF -> {}
            }
            newList
        }, {it.more})
    }

    private fun buildItems(entity: ProomRankEntity, pageListType: PageListType):
            List<SealedProomRankDay> {

        offset = entity.offset
        val newList = when(pageListType) {

            // Ranks start at 1. The tip header is prepended only when the page has rows, so an
            // empty refresh shows no header.
            PageListType.REFRESH-> entity.rankInfo.mapIndexed { index, d ->
                SealedProomRankDay.ProomRankDay(index = index + 1,
                    avatar = d.roomInfo?.roomIcon ?: "",
                    name = d.roomInfo?.roomName ?: "",
                    score = d.score,
                    bossNum = d.roomInfo?.memberNum ?: 0,
                    clubLevel = d.clubLevelData?.level ?: 0,
                    roomId = d.roomInfo?.roomId ?: "")
            }.let { if (it.isEmpty()) it else
                listOf(SealedProomRankDay.ProomRankDayTip) + it }
            PageListType.APPEND -> entity.rankInfo.mapIndexed{index, d ->
                val preIndex = (items.lastOrNull() as? SealedProomRankDay.ProomRankDay)?.index ?: 0
                SealedProomRankDay.ProomRankDay(index = preIndex + 1 + index,
                    avatar = d.roomInfo?.roomIcon ?: "",
                    name = d.roomInfo?.roomName ?: "",
                    score = d.score,
                    bossNum = d.roomInfo?.memberNum ?: 0,
                    clubLevel = d.clubLevelData?.level ?: 0,
                    roomId = d.roomInfo?.roomId ?: "")

            }
            // DIFF pages leave items unchanged and return only the tip.
            PageListType.DIFF -> listOf(SealedProomRankDay.ProomRankDayTip)
        }
        return newList
    }
}
