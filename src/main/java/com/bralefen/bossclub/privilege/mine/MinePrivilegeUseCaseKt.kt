/*
 * Converts a privilege entity into page info by splitting its list into unlocked and locked items
 * and replacing null strings with empty ones.
 */
@file:JvmName("MinePrivilegeUseCaseKt")

package com.bralefen.bossclub.privilege.mine

import com.bralefen.bossclub.privilege.entity.BossClubPrivilegeEntity

fun BossClubPrivilegeEntity.toPageInfo(): MinePrivilegePageInfo {
    // Items with lockStatus 1 become the unlocked list in source order; a null list yields an
    // empty one.
    val unlock = list?.filter { it.lockStatus == 1 }?.map {
        MinePrivilegeListItem(
                it.desc.orEmpty(),
                it.flag.orEmpty(),
                it.icon.orEmpty(),
                it.level,
                it.name.orEmpty(),
                it.toast.orEmpty(),
                it.lockStatus,
                it.id,
                it.nameColor.orEmpty(),
                it.descColor.orEmpty(),
                it.backColor.orEmpty(),
                it.iconText.orEmpty()
        )
    }.orEmpty()

    // Items with lockStatus 2 form the locked list, and any other status appears in neither list,
    // so statuses 1, 2, 3, 1 give two unlocked items and one locked item.
    val lock = list?.filter { it.lockStatus == 2 }?.map {
        MinePrivilegeListItem(
                it.desc.orEmpty(),
                it.flag.orEmpty(),
                it.icon.orEmpty(),
                it.level,
                it.name.orEmpty(),
                it.toast.orEmpty(),
                it.lockStatus,
                it.id,
                it.nameColor.orEmpty(),
                it.descColor.orEmpty(),
                it.backColor.orEmpty(),
                it.iconText.orEmpty()
        )
    }.orEmpty()

    return MinePrivilegePageInfo(unlock, lock, status)
}
