/*
 * Requests a page through BossRankService with the params' fields. On success it drops from
 * rankInfo every member whose uid is already a BossRankData row in params.currentList. A failure
 * passes through unchanged.
 */
package com.bralefen.bossclub.rank.bossrank

import com.bralefen.XpackConfig
import com.bralefen.bossclub.core.BossClubService
import com.bralefen.bossclub.rank.bossrank.entity.BossRankEntity
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.engine.utils.JSONUtils

/**
 * Loads a page of the room's boss ranking, leaving out the members already shown.
 */
class BossRankUseCase : UseCase<BossRankEntity, BossRankParams>() {
    override fun execute(params: BossRankParams, onResult: (Either<Failure, BossRankEntity>) -> Unit) {
        BossRankService.request(params) { either ->
            onResult(either.map { entity ->
                val shown = params.currentList.mapNotNull { (it as? SealedBossRank.BossRankData)?.uid }.toSet()
                // Example: currentList holds uids a and b, and the page returns a and c, so
                // rankInfo becomes [c]. An entry with no userInfo is kept, and a null rankInfo
                // stays null.
                entity.rankInfo = entity.rankInfo?.filter { !shown.contains(it.userInfo?.uid) }
                entity
            })
        }
    }

    /**
     * An answer JSONUtils cannot parse becomes an empty BossRankEntity instead of a failure. The
     * path carries the build's channel.
     */
    object BossRankService : BossClubService<BossRankEntity, BossRankParams>(
        "/BossClub/Rank/getRoomBossRank?f=${XpackConfig.channel}",
        { json -> JSONUtils.fromJson(BossRankEntity::class.java, json.toString()) ?: BossRankEntity() }
    )
}
