package com.bralefen.bossclub.privilege

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.privilege.entity.BossClubPrivilegeEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.engine.utils.JSONUtils

/**
 * The boss club's privileges for a room (with the viewer's lock state of each), the anchors it can
 * be joined for, the cost of joining and the rule page.
 */
object BossClubPrivilegeService : BossClubService<BossClubPrivilegeEntity, PrivilegeParams>(
    "/BossClub/getPrivilegeList?f=${XpackConfig.channel}",
    { json -> JSONUtils.fromJson(BossClubPrivilegeEntity::class.java, json.toString()) ?: BossClubPrivilegeEntity() }
) {
    fun requestPrivilege(params: PrivilegeParams, onResult: (Either<Failure, BossClubPrivilegeEntity>) -> Unit) {
        request(params, onResult)
    }
}
