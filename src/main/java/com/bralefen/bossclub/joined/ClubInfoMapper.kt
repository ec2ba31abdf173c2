/*
 * Maps a joined-club record into the JoinedBossClub list item.
 */
package com.bralefen.bossclub.joined

import android.annotation.SuppressLint
import com.bralefen.bossclub.joined.usercase.MyJoinedBossClubInfo
import com.bralefen.bossclub.main.groupName
import com.bralefen.bossclub.main.toGroupChat

/**
 * A null icon, name or live id becomes an empty string, and a null join day becomes 0. memberScore
 * becomes myClubRank as a Long, and groupData gives both the GroupChat and the group name.
 */
@SuppressLint("ConstantLocale")
fun toJoinedBossClub(it: MyJoinedBossClubInfo) = JoinedBossClub(
    avatar = it.roomIcon ?: "",
    roomId = it.roomId,
    joinday = it.joinDay ?: 0,
    room_name = it.roomName ?: "",
    myClubRank = it.memberScore.toLong(),
    expireDate = it.expireDay,
    groupChat = it.groupData.toGroupChat(),
    status = it.status,
    roomStatus = it.roomStatus,
    labelData = it.memberLevelData,
    liveId = it.liveId ?: "",
    clubLevelData = it.clubLevelData,
    gName = it.groupData.groupName()
)
