/*
 * Use case that fetches the joined club list by passing its params and result callback straight to
 * the BossClubMyJoined request.
 */
package com.bralefen.bossclub.usercase

import com.bralefen.bossclub.joined.usercase.MyJoinedClubListData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class GetBossClubUseCase : UseCase<MyJoinedClubListData, GetJoinedBossClubParams>() {
    override fun execute(params: GetJoinedBossClubParams, onResult: (Either<Failure, MyJoinedClubListData>) -> Unit) {
        BossClubMyJoined.request(params, onResult)
    }
}
