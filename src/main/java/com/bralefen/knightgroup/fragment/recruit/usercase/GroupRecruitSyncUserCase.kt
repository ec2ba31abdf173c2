/*
 * Runs the batch recruit request and removes from the returned list every club that the caller's
 * current list already shows, then hands the result to onResult. The filtering runs inside map
 * over the Either result from GroupRecruitSyncService.
 */
package com.bralefen.knightgroup.fragment.recruit.usercase

import com.bralefen.knightgroup.fragment.recruit.SealedGroupRecruit
import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitItemBean
import com.bralefen.knightgroup.fragment.recruit.entity.GroupRecruitListEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GroupRecruitSyncUserCase : UseCase<GroupRecruitListEntity, GroupRecruitSyncParams>() {

    override fun execute(
        params: GroupRecruitSyncParams,
        onResult: (result: Either<Failure, GroupRecruitListEntity>) -> Unit
    ) {
        GroupRecruitSyncService.request(params) { result ->
            val mapped = result.map { entity ->
                // club ids already shown in the current list
                val cluIds = params.currentList.mapNotNull {
                    (it as? SealedGroupRecruit.GroupRecruitItem)?.clubId
                }.toSet()
                val list = entity.list
                if (list != null) {
                    // Keeps only the items whose clubId is not yet shown. For example, with shown
                    // ids {1, 2} and a reply of [2, 3], the list becomes [3].
                    entity.list = list.filter { it.clubId !in cluIds }
                } else {
                    emptyList<GroupRecruitItemBean>()
                }
                // The same entity instance is returned, with its list replaced in place.
                entity
            }

            onResult(mapped)
        }

    }
}
