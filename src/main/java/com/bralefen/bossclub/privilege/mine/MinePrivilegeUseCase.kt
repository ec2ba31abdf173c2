/*
 * Fetches privilege data from BossClubPrivilegeService and passes the result to onResult. A
 * successful result is first converted to MinePrivilegePageInfo by toPageInfo, and a failure is
 * passed on as it is.
 */
package com.bralefen.bossclub.privilege.mine

import com.bralefen.bossclub.privilege.BossClubPrivilegeService
import com.bralefen.bossclub.privilege.PrivilegeParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class MinePrivilegeUseCase : UseCase<MinePrivilegePageInfo, PrivilegeParams>() {

    override fun execute(params: PrivilegeParams, onResult: (Either<Failure, MinePrivilegePageInfo>) -> Unit) {
        BossClubPrivilegeService.requestPrivilege(params) {
            onResult.invoke(it.map { it.toPageInfo() })
        }
    }

}
