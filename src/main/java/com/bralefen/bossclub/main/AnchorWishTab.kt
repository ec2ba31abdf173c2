/*
 * Defines a BossClubTabs variant that carries a room's info and a source string.
 */
package com.bralefen.bossclub.main

/**
 * As a data class, two instances are equal only when roomInfo and source are both equal.
 */
data class AnchorWishTab(
    val roomInfo: RoomInfo,
    val source: String
) : BossClubTabs()
