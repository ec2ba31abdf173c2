/*
 * Tab data carrying a room, a source string and an anchor flag.
 */
package com.bralefen.bossclub.main

data class TaskTab(
    val roomInfo: RoomInfo,
    val source: String,
    val isAnchor: Boolean
) : BossClubTabs() {
}
