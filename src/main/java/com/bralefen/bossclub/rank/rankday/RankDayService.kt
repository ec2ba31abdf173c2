/*
 * Binds the daily room rank endpoint, with the app channel appended as query value f, to a parser
 * that turns the string form of the response into a ProomRankEntity.
 */
package com.bralefen.bossclub.rank.rankday

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.rank.entity.ProomRankEntity

object RankDayService: BossClubService<ProomRankEntity, RankDayParams>("/BossClub/Rank/getRoomDayRank?f=" + XpackConfig.channel,
    {
        JSONUtils.fromJson(ProomRankEntity::class.java, it.toString()) as ProomRankEntity
    })
