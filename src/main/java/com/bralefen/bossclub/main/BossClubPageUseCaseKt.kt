/*
 * Maps the page entity into the models the club page shows. toPageInfo combines three mappings.
 * toTitle picks a joined or not-joined title by membership or author role. toBottom builds a
 * member bar only for members who are not authors. toGroupChat reduces group data to a status
 * code. Each mapping reads entity fields on its own, so their order does not matter.
 */
package com.bralefen.bossclub.main

import com.bralefen.bossclub.bottom.ActiveBottom
import com.bralefen.bossclub.bottom.BossClubBottom
import com.bralefen.bossclub.bottom.InActiveBottom
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.entity.page.BossClubGroupData
import com.bralefen.bossclub.main.entity.page.BossClubLevelData
import com.bralefen.bossclub.main.entity.page.BossClubPageEntity
import com.bralefen.bossclub.privilege.mine.MinePrivilegeFragment

fun BossClubPageEntity.toBottom(roomInfo: RoomInfo): BossClubBottom? {
    // Authors get no bottom bar even when flagged as members; non-members and a missing memberInfo
    // also give null.
    if (!isMember || isAuthor) return null
    val memberInfo = memberInfo ?: return null
    val userInfo = memberInfo.userInfo
    val avatar = userInfo?.avatar.orEmpty()
    val nickname = userInfo?.nickname.orEmpty()
    val levelData = memberInfo.memberLevelData
    // Missing level data falls back to level 1 with an empty name.
    val label = BossClubLabelView.BossClubLabel(
        isActive = memberInfo.isActive(),
        level = levelData?.level ?: 1,
        name = levelData?.name.orEmpty()
    )
    // A negative or missing next-level score becomes 0: a score of -20 is clamped to 0, and null
    // level data also gives 0.
    val upScore = levelData?.nextLevelScore()?.coerceAtLeast(0L) ?: 0L
    // Active members pass zero inactive days into their privilege args. Inactive members pass
    // unSendGiftDay as the suffix days, and as inActiveDays after conversion to Int.
    return if (memberInfo.isActive()) {
        ActiveBottom(
            avatar = avatar,
            nickName = nickname,
            label = label,
            nextLevelScore = upScore,
            privilegeArgs = MinePrivilegeFragment.MinePrivilegeArgs(
                roomInfo = roomInfo,
                avatar = avatar,
                label = label,
                inActiveDays = 0
            )
        )
    } else {
        InActiveBottom(
            avatar = avatar,
            nickName = nickname,
            label = label,
            nextLevelScore = upScore,
            unSuffixDays = memberInfo.unSendGiftDay,
            privilegeArgs = MinePrivilegeFragment.MinePrivilegeArgs(
                roomInfo = roomInfo,
                avatar = avatar,
                label = label,
                inActiveDays = memberInfo.unSendGiftDay.toInt()
            )
        )
    }
}

// Status: 1 = none, 2 = applying, 3 = joined
fun BossClubGroupData?.toGroupChat(): GroupChat {
    // Null or non-existent group data gives status 1 with gid 0 and no avatar.
    return if (this == null || !this.isExists()) {
        GroupChat(1, 0, null)
    } else {
        // Membership wins over a pending application: with both flags set, the status is 3.
        val status = when {
            isMember -> {
                3
            }

            isApply -> {
                2
            }

            else -> {
                1
            }
        }
        GroupChat(status, gid, avatar)
    }
}

fun BossClubGroupData?.groupName(): String {
    // A null receiver yields the four-letter text null rather than a Kotlin null.
    return if (this == null) "null" else gname
}

fun BossClubPageEntity.toPageInfo(roomInfo: RoomInfo): BossClubPageInfo {
    return BossClubPageInfo(
        isAnchor = isAuthor,
        isMember = isMember,
        clubTitle = toTitle(roomInfo),
        bottomInfo = toBottom(roomInfo),
        groupChat = groupData.toGroupChat(),
    )
}

/**
 * Copies scoreLeft and scoreRight unchanged into score and targetScore.
 */
fun BossClubLevelData.toScoreInfo(): BossClubScoreInfo {
    return BossClubScoreInfo(
        level = level,
        score = scoreLeft,
        targetScore = scoreRight,
    )
}

fun BossClubPageEntity.toTitle(roomInfo: RoomInfo): BossClubTitle {
    // Authors get the joined title even when not members, and only that variant carries the
    // entity's active state.
    return if (isMember || isAuthor) {
        TitleJoined(
            avatar = roomIcon,
            name = roomName,
            scoreInfo = clubLevelData.toScoreInfo(),
            bossCount = memberNum,
            monthRank = rankNum,
            isAuchor = isAuthor,
            roomInfo = roomInfo,
            isActive = isActive(),
            clubName = clubName
        )
    } else {
        TitleNotJoined(
            avatar = roomIcon,
            name = roomName,
            scoreInfo = clubLevelData.toScoreInfo(),
            bossCount = memberNum,
            monthRank = rankNum,
            isAuchor = isAuthor,
            roomInfo = roomInfo,
            clubName = clubName
        )
    }
}
