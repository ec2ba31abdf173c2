package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.viewv2.FansGroupLevelLabelV2
import java.util.Date

/**
 * A joined fans group of the server's list as a row: the group's level score is the intimacy.
 */
fun mapClubInfo(info: ClubInfo): JoinedFansGroup = JoinedFansGroup(
    info.live_id.orEmpty(),
    info.club_id.orEmpty(),
    info.anchor_uid.orEmpty(),
    info.author_avatar.orEmpty(),
    ClubInfo.getStageConfig(info.level),
    info.accompany_days,
    info.anchor_nickname.orEmpty(),
    info.level_score,
    Date(info.expire_time * 1000),
    null,
    FansGroupLevelLabelV2.LabelData(info.level, info.club_name.orEmpty(), false)
)
