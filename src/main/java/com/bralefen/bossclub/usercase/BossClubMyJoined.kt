/*
 * Declares the request for the user's joined club list, sending the channel as f and parsing the
 * JSON response into MyJoinedClubListData.
 */
package com.bralefen.bossclub.usercase

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.joined.usercase.MyJoinedClubListData

object BossClubMyJoined : BossClubService<MyJoinedClubListData, GetJoinedBossClubParams>(
    path = "/BossClub/getMyClubList?f=${XpackConfig.getChannel()}",
    parse = { json ->
        JSONUtils.fromJson(MyJoinedClubListData::class.java, json.toString()) as MyJoinedClubListData
    }
)
