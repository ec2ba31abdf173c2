/*
 * Tab shown first in an anchor's pager, carrying only the room info.
 */
package com.bralefen.bossclub.main

data class MyWishTab(val roomInfo: RoomInfo) : BossClubTabs()
