/*
 * Requests a day's room ranking through RankDayService and hands the response, transformed with
 * map, to onResult. In the transformed data, any ranked room whose id already appears as a
 * ProomRankDay entry in params.currentList is removed, so rows already shown are not repeated.
 */
package com.bralefen.bossclub.rank.rankday

import com.bralefen.bossclub.rank.entity.ProomRankEntity
import com.bralefen.bossclub.rank.entity.ProomRankInfoItem
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

internal class RankDayUseCase : UseCase<ProomRankEntity, RankDayParams>() {
    override fun execute(params: RankDayParams, onResult: (Either<Failure, ProomRankEntity>) -> Unit) {
        RankDayService.request(params) { response ->
            onResult(
                response.map { mData ->
                    val currentRoomIdList: Set<String> = params.currentList.mapNotNull {
                        // Tip rows carry no room id and map to null, so only ProomRankDay entries
                        // contribute ids; repeated ids collapse into one set entry.
                        when (it) {
                            is SealedProomRankDay.ProomRankDay -> {
                                it.roomId
                            }
                            else -> {
                                null
                            }
                        }
                    }.toSet()
                    // Drop ranked rooms that are already shown in the current list
                    mData.rankInfo?.filter {
                        // An item with no roomInfo or no roomId is never found in the set, so it
                        // is kept; when rankInfo itself is null it stays null.
                        !currentRoomIdList.contains(it.roomInfo?.roomId)
                    }?.let {
                        mData.rankInfo = it
                    } ?: emptyList<ProomRankInfoItem>()
                    mData
                }
            )
        }
    }
}
