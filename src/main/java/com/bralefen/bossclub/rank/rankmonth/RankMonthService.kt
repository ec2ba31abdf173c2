/*
 * Binds the monthly room rank endpoint, with the channel as its f query value, to a parser that
 * turns each JSON reply into a ProomRankEntity.
 */
package com.bralefen.bossclub.rank.rankmonth

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.rank.entity.ProomRankEntity

object RankMonthService : BossClubService<ProomRankEntity, RankMonthParams>("/BossClub/Rank/getRoomMonthRank?f=" + XpackConfig.getChannel(), { jsonObject ->
    val entity = JSONUtils.fromJson(ProomRankEntity::class.java, jsonObject.toString()) as ProomRankEntity
    entity
})
