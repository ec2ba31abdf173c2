package com.bralefen.bossclub

/**
 * What the boss club pages ask about the anchors of the room they are opened from: which users are
 * its anchors (and hosts), their nicknames and seats, and whom the viewer blocked. The room's
 * BossClubManager answers through AnchorHelperImpl; SimpleAnchorHelper answers for no room.
 */
interface AnchorHelper {
    fun getAnchorUids(): List<String>

    fun isAnchor(uid: String): Boolean

    fun getAnchorNickname(uid: String): String = ""

    fun isBlocked(uid: String): Boolean = false

    fun findSeatByUid(uid: String): String = ""

    fun isHostByUid(uid: String): Boolean = false
}
