/*
 * Splits privilege items into obtained and not-obtained lists, plus an integer status.
 */
package com.bralefen.bossclub.privilege.mine

data class MinePrivilegePageInfo(
    val obtained: List<MinePrivilegeListItem>,
    val notObtained: List<MinePrivilegeListItem>,
    val status: Int
)
