/*
 * Converts the server entity into PrivilegePageInfo, turning each null list into an empty list and
 * each null avatar, nickname or rule URL into an empty string, so callers need no null checks on
 * them.
 */
@file:JvmName("PrivilegeUseCaseKt")

package com.bralefen.bossclub.privilege.join

import com.bralefen.bossclub.privilege.entity.BossClubPrivilegeEntity

fun BossClubPrivilegeEntity.toPageInfo(): PrivilegePageInfo {
    return PrivilegePageInfo(
            icons = list?.map { PrivilegeIcon(it.icon, it.name) }
                    ?: emptyList(),
            anchors = authorInfoList?.map { AnchorInfo(it.uid, it.avatar ?: "", it.nickname ?: "") }
                    ?: emptyList(),
            cost = cost,
            ruleUrl = ruleUrl ?: ""
    )
}
