/*
 * Requests a month's room ranking through RankMonthService and removes rooms already listed in
 * params.currentList before handing the result to onResult.
 */
package com.bralefen.bossclub.rank.rankmonth

import com.bralefen.bossclub.rank.entity.ProomRankEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class RankMonthUseCase : UseCase<ProomRankEntity, RankMonthParams>() {

    override fun execute(params: RankMonthParams, onResult: (Either<Failure, ProomRankEntity>) -> Unit) {
        RankMonthService.request(params) {
            val result = it.map {
                it.apply {
                    // Drop rooms that are already shown in the current list
                    val roomIdSet = params.currentList.mapNotNull { (it as? SealedProomRankMonth.ProomRankMonth)?.roomId }.toSet()
                    // Entries with a null roomInfo or roomId are kept, because the set holds only
                    // non-null ids. A null rankInfo stays null. apply changes the received entity
                    // in place.
                    rankInfo = rankInfo?.filter { !roomIdSet.contains(it.roomInfo?.roomId) }
                }
            }
            onResult.invoke(result)
        }
    }
}
