/*
 * Declares the service for the contribution-rank endpoint, with the channel appended as query
 * parameter f, and parses each JSON response into BossClubContributeData through JSONUtils.
 */
package com.bralefen.bossclub.wish.my.contribute

import com.engine.utils.JSONUtils
import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.wish.my.contribute.usecase.BossClubContributeData

object BossClubMyJoined : BossClubService<BossClubContributeData, GetBossClubContributeParams>("/BossClub/Rank/getAuthorTaskContributionRank?f=" + XpackConfig.channel,
      { jsonObject ->
         JSONUtils.fromJson(BossClubContributeData::class.java, jsonObject.toString())
      })
