/*
 * Requests a page of boss club contribution ranking and removes users already on screen before
 * handing the result back to the caller.
 */
package com.bralefen.bossclub.wish.my.contribute

import com.bralefen.bossclub.wish.my.contribute.usecase.BossClubContributeData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetContributeUseCase : UseCase<BossClubContributeData, GetBossClubContributeParams>() {

    override fun execute(params: GetBossClubContributeParams, onResult: (result: Either<Failure, BossClubContributeData>) -> Unit) {

        BossClubMyJoined.request(params) { either ->
            // drop users that are already in the current list
            val newData = either.map { data ->
                val uidSet = params.currentList.map { item -> (item as SealedBossClubContribute.Contribute).uid }.toSet()
                // For example, shown uids A and B with a page holding A and C leaves only C in
                // rankInfo.
                data.rankInfo = data.rankInfo.filterNot { user -> uidSet.contains(user.userInfo.uid) }
                return@map data
            }
            onResult(newData)
        }

    }
}
