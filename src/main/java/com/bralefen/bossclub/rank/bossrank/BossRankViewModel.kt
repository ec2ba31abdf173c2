/*
 * Keeps one room's boss ranking as a paged list, plus the current user's own ranking entry.
 * refresh and loadMore both ask BossRankUseCase for 20 rows and pass the result to
 * handlePageResult. handlePageResult stores the next offset, publishes the own entry through
 * pageInfo and rankData, and turns the rows into numbered items with toRankDataList. Rows past
 * rank 100 are dropped and raise limitReached, after which the more callback reports no further
 * pages until refresh clears it.
 */
package com.bralefen.bossclub.rank.bossrank

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.bralefen.bossclub.rank.bossrank.entity.BossRankEntity
import com.bralefen.bossclub.rank.bossrank.entity.BossRankUserInfo
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class BossRankViewModel(private val roomId: String, application: Application) :
    RlwViewModel<SealedBossRank>(application) {

    private val useCase = BossRankUseCase()
    /**
     * Cursor for the next loadMore, overwritten from each successful response; refresh sends 0
     * directly instead of reading it.
     */
    private var offset: Long? = 0L
    /**
     * Fallback for the own entry's score and scoreStr only; list rows fall back to an empty string
     * instead.
     */
    private val defaultScore = "-1"
    /**
     * Set once any row would rank past 100; only refresh clears it.
     */
    private var limitReached = false

    private val pageInfo: MutableLiveData<BossRankUserInfo> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Missing user fields become empty strings or 0, and index comes from the server's pos rather
     * than being counted locally.
     */
    val rankData: LiveData<SealedBossRank.BossRankData?> = pageInfo.map { info ->
        info?.let {
            SealedBossRank.BossRankData(
                index = it.pos,
                avatar = it.userInfo?.avatar ?: "",
                name = it.userInfo?.nickname ?: "",
                score = it.score ?: defaultScore,
                scoreStr = it.scoreStr ?: defaultScore,
                memberLevelData = SealedBossRank.BossRankData.MemberLevelData(
                    it.memberLevelData?.level ?: 0,
                    it.memberLevelData?.name ?: ""
                ),
                uid = it.userInfo?.uid ?: "",
                status = it.userInfo?.status ?: 0,
            )
        }
    }

    private fun handlePageResult(either: Either<Failure, BossRankEntity>, type: PageListType) {
        mapEitherToPage(
            either = either,
            type = type,
            map = {
                offset = it.offset
                loading.value = false
                it.rankMine?.also { bossRankDataRank ->
                    pageInfo.value = bossRankDataRank
                }
                if (it.rankInfo != null) {
                    // REFRESH replaces items and APPEND concatenates onto them; DIFF, for which
                    // the list is empty, leaves items unchanged.
                    toRankDataList(it, type).also { dataList ->
                        when (type) {
                            PageListType.REFRESH -> this.items = dataList
                            PageListType.APPEND -> this.items = items + dataList
                            PageListType.DIFF -> Unit
                        }
                    }
                } else {
                    emptyList()
                }
            },
            more = {
                if (!limitReached) {
                    loading.value = false
                    it.more
                } else {
                    loading.value = true
                    false
                }
            },
        )
    }

    override fun loadMore() {
        // Sends the stored offset, a page size of 20 and the rows already held.
        useCase.execute(BossRankParams(roomId, offset!!, 20, items)) { either ->
            handlePageResult(either, PageListType.APPEND)
        }
    }

    override fun refresh() {
        limitReached = false
        // Restarts from offset 0 with no prior rows; clearing limitReached first lets the new list
        // page again.
        useCase.execute(BossRankParams(roomId, 0, 20, emptyList())) { either ->
            handlePageResult(either, PageListType.REFRESH)
        }
    }

    /**
     * Both paging branches build identical rows and differ only in numbering. Each filter reads
     * the index inside also to record limitReached before the comparison keeps or drops the row.
     */
    fun toRankDataList(bossRankData: BossRankEntity, type: PageListType): List<SealedBossRank.BossRankData> {
        offset = bossRankData.offset
        val dataList = when (type) {
            // Numbering follows position in the response, e.g. 20 rows become ranks 1 to 20.
            PageListType.REFRESH -> bossRankData.rankInfo.mapIndexed { index, bossRankDataRank ->
                SealedBossRank.BossRankData(
                    index = index + 1,
                    avatar = bossRankDataRank.userInfo?.avatar ?: "",
                    name = bossRankDataRank.userInfo?.nickname ?: "",
                    score = bossRankDataRank.score ?: "",
                    scoreStr = bossRankDataRank.scoreStr ?: "",
                    memberLevelData = SealedBossRank.BossRankData.MemberLevelData(
                        bossRankDataRank.memberLevelData?.level ?: 0,
                        bossRankDataRank.memberLevelData?.name ?: "",
                    ),
                    uid = bossRankDataRank.userInfo?.uid ?: "",
                    status = bossRankDataRank.userInfo?.status ?: 0,
                )
            }.filter {
                // Only the first 100 ranks are shown; anything beyond marks the end of the list
                it.index.also { rank ->
                    if (rank > 100) {
                        limitReached = true
                    }
                } <= 100
            }
            PageListType.APPEND -> {
                // Numbering continues from the last held row, or from 0 when items is empty or
                // ends with a non-rank item; e.g. last rank 90 and 20 new rows give ranks 91 to
                // 110, where 101 to 110 are dropped and limitReached becomes true.
                val lastRank = ((items.lastOrNull() as? SealedBossRank.BossRankData)?.index) ?: 0
                bossRankData.rankInfo.mapIndexed { index, bossRankDataRank ->
                    SealedBossRank.BossRankData(
                        index = index + lastRank + 1,
                        avatar = bossRankDataRank.userInfo?.avatar ?: "",
                        name = bossRankDataRank.userInfo?.nickname ?: "",
                        score = bossRankDataRank.score ?: "",
                        scoreStr = bossRankDataRank.scoreStr ?: "",
                        memberLevelData = SealedBossRank.BossRankData.MemberLevelData(
                            bossRankDataRank.memberLevelData?.level ?: 0,
                            bossRankDataRank.memberLevelData?.name ?: "",
                        ),
                        uid = bossRankDataRank.userInfo?.uid ?: "",
                        status = bossRankDataRank.userInfo?.status ?: 0,
                    )
                }.filter {
                    it.index.also { rank ->
                        if (rank > 100) {
                            limitReached = true
                        }
                    } <= 100
                }
            }
            // DIFF produces no rows.
            PageListType.DIFF -> emptyList()
        }
        return dataList
    }
}
