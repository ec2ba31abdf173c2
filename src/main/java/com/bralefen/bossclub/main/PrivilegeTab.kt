/*
 * Tab data pairing a room with its club information.
 */
package com.bralefen.bossclub.main

data class PrivilegeTab(
    val roomInfo: RoomInfo,
    val clubInfo: ClubInfo
) : BossClubTabs() {

}
