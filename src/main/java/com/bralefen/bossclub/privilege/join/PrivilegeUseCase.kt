/*
 * Requests the privilege page for a room from BossClubPrivilegeService and passes the caller the
 * result, with a successful entity converted to PrivilegePageInfo and the Failure branch kept as a
 * Failure.
 */
package com.bralefen.bossclub.privilege.join

import com.bralefen.bossclub.privilege.BossClubPrivilegeService
import com.bralefen.bossclub.privilege.PrivilegeParams
import com.bralefen.bossclub.privilege.entity.BossClubPrivilegeEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class PrivilegeUseCase : UseCase<PrivilegePageInfo, PrivilegeParams>() {

    override fun execute(params: PrivilegeParams, onResult: (Either<Failure, PrivilegePageInfo>) -> Unit) {
        BossClubPrivilegeService.request(params) { result: Either<Failure, BossClubPrivilegeEntity> ->
            onResult(result.map { it.toPageInfo() })
        }
    }
}
