package com.bralefen.bossclub.main

/**
 * The head of the boss club page: the room (name, avatar), the club's level and score, its member
 * count and month rank, and the viewer's role. TitleJoined is shown to members and the anchor,
 * TitleNotJoined to everyone else.
 */
sealed class BossClubTitle {
    abstract val name: String
    abstract val avatar: String
    abstract val scoreInfo: BossClubScoreInfo
    abstract val bossCount: Long
    abstract val monthRank: String
    abstract val isAuchor: Boolean
    abstract val roomInfo: RoomInfo
    abstract var clubName: String
    abstract val joined: Boolean

    /** Room managers may edit the club (its name). */
    val isManager: Boolean
        get() = roomInfo.isManager

    /** The page the viewer sees, as the statistics events name it. */
    val source: String
        get() = when {
            isAuchor -> "AnchorPage"
            joined -> "JoinedPage"
            else -> "NotJoinPage"
        }
}
