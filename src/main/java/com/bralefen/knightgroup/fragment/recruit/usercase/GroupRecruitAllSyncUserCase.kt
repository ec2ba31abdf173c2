/*
 * Use case that forwards its params to GroupRecruitAllSyncService and passes the resulting Either,
 * success or failure, unchanged to the caller's callback.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitApplyAllEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class GroupRecruitAllSyncUserCase : UseCase<GroupRecruitApplyAllEntity, GroupRecruitAllSyncParams>() {
    override fun execute(
        params: GroupRecruitAllSyncParams,
        onResult: (Either<Failure, GroupRecruitApplyAllEntity>) -> Unit
    ) {
        GroupRecruitAllSyncService.request(params){
            onResult.invoke(it)
        }
    }
}
