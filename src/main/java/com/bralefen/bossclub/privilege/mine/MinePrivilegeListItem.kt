/*
 * Holds one privilege entry's display data: texts, colors, icon, level, lock status and id,
 * compared by value.
 */
package com.bralefen.bossclub.privilege.mine

data class MinePrivilegeListItem(
    val desc: String,
    val flag: String,
    val icon: String,
    val level: Long,
    val name: String,
    val toast: String,
    val lockStatus: Int,
    val id: Long,
    val nameColor: String,
    val descColor: String,
    val backColor: String,
    val iconText: String
)
