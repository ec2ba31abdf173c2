/*
 * Loads the monthly room rank in pages of 20 and turns each page into list entries. refresh asks
 * from offset 0, and loadMore asks from the offset the last reply returned. Each reply goes
 * through pageOnResult, which stores that offset, builds entries with buildItems and updates
 * items, while mapEitherToPage takes the reply's more flag. After a refresh that returns ranks,
 * items holds one tip entry followed by numbered rank entries, and appends continue that
 * numbering.
 */
package com.bralefen.bossclub.rank.rankmonth

import android.app.Application
import com.bralefen.bossclub.rank.entity.ProomRankEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class ProomRankMonthViewModel(application: Application) : RlwViewModel<SealedProomRankMonth>(application) {
    private var offset = 0L

    private val rankUseCase = RankMonthUseCase()

    private fun buildItems(rankMonthData: ProomRankEntity, type: PageListType): List<SealedProomRankMonth> {
        offset = rankMonthData.offset
        return when (type) {
            PageListType.REFRESH -> {
                // Ranks start at 1, so the first room of a refresh gets index 1. Missing room or
                // level data become empty strings and zeros.
                val items = rankMonthData.rankInfo.mapIndexed { index, item ->
                    SealedProomRankMonth.ProomRankMonth(
                        index + 1,
                        item.roomInfo?.roomIcon ?: "",
                        item.roomInfo?.roomName ?: "",
                        item.score,
                        item.roomInfo?.memberNum ?: 0L,
                        item.clubLevelData?.level ?: 0,
                        item.roomInfo?.roomId ?: ""
                    )
                }
                // The tip is added only when at least one rank came back, so an empty board stays
                // empty.
                if (items.isEmpty()) {
                    items
                } else {
                    listOf(SealedProomRankMonth.ProomRankMonthTip) + items
                }
            }
            PageListType.APPEND -> {
                // items still holds the previous list at this point, because pageOnResult assigns
                // it only after buildItems returns. If the list ends with rank 20, a page of three
                // rooms gets 21, 22 and 23; if the last entry is not a rank, numbering starts at
                // 1.
                val index = (items.lastOrNull() as? SealedProomRankMonth.ProomRankMonth)?.index ?: 0
                rankMonthData.rankInfo.mapIndexed { i, item ->
                    SealedProomRankMonth.ProomRankMonth(
                        index + 1 + i,
                        item.roomInfo?.roomIcon ?: "",
                        item.roomInfo?.roomName ?: "",
                        item.score,
                        item.roomInfo?.memberNum ?: 0L,
                        item.clubLevelData?.level ?: 0,
                        item.roomInfo?.roomId ?: ""
                    )
                }
            }
            // pageOnResult does not store the result of this branch, so for DIFF items is left
            // unchanged.
            PageListType.DIFF -> {
                listOf(SealedProomRankMonth.ProomRankMonthTip)
            }
        }
    }

    private fun pageOnResult(either: Either<Failure, ProomRankEntity>, type: PageListType) {
        mapEitherToPage(either, type, {
            offset = it.offset
            // A reply without rankInfo gives an empty page and leaves items as they were, though
            // its offset has already been taken.
            if (it.rankInfo != null) {
                val newItems = buildItems(it, type)
                when (type) {
                    PageListType.REFRESH -> this.items = newItems
                    PageListType.APPEND -> this.items = items + newItems
                    else -> {
                    }
                }
                // The page result holds only the new entries, even for APPEND, where items already
                // holds old plus new.
                newItems
            } else {
                emptyList()
            }
        }, {
            it.more
        })
    }

    override fun loadMore() {
        // the first entry is the tip header, not a rank item
        val params = RankMonthParams(offset, 20, if (items.size == 0) items else items.subList(1, items.size))
        rankUseCase.execute(params) { pageOnResult(it, PageListType.APPEND) }
    }

    override fun refresh() {
        // Starts from offset 0 with an empty current list; the reply replaces items.
        rankUseCase.execute(RankMonthParams(0L, 20L, emptyList())) { pageOnResult(it, PageListType.REFRESH) }
    }
}
