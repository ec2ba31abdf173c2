/*
 * Loads family info and shapes it into the list the family screen shows: the use case asks
 * GetJoinFamilyService, converts a successful entity with toFamilyList and puts Tips first, while
 * a failure passes through untouched.
 */
package com.bralefen.me.anchor.family

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.me.anchor.family.entity.AnchorFamilyListEntity

class GetJoinFamilyInfoUseCase : UseCase<List<SealedAnchorFamily>, GetJoinFamilyService.Param>() {

    override fun execute(
        params: GetJoinFamilyService.Param,
        onResult: (Either<Failure, List<SealedAnchorFamily>>) -> Unit
    ) {
        GetJoinFamilyService.request(params) {
            onResult(it.map {
                // Tips is prepended even when the conversion yields nothing, so an empty response
                // still gives a one-item list.
                it.toFamilyList().let { listOf(SealedAnchorFamily.Tips) + it }
            })
        }
    }

}

fun AnchorFamilyListEntity.toFamilyList(): List<SealedAnchorFamily> {
    // Only the first entry of list is used; later entries are ignored, and null fields below
    // become empty strings.
    val e = list?.firstOrNull() ?: return emptyList()
    val family = SealedAnchorFamily.Family(e.family_id.orEmpty(), e.logo.orEmpty(), e.name.orEmpty(), e.boss_name.orEmpty())
    val agents: List<SealedAnchorFamily.Agent> = e.agent_list?.map { agent ->
        SealedAnchorFamily.Agent(
            agent.avatar.orEmpty(),
            agent.name.orEmpty(),
            agent.level,
            agent.uid.orEmpty()
        )
    } ?: emptyList()
    return listOf(family) + agents
}
