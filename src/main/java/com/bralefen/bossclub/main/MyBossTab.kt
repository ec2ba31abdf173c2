/*
 * Tab listed in an anchor's pager, carrying only the room info.
 */
package com.bralefen.bossclub.main

data class MyBossTab(val roomInfo: RoomInfo) : BossClubTabs()
