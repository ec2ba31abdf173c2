package com.bralefen.bossclub.rank.bossrank

import com.bralefen.kotlin.ParamsAny

/**
 * A page of a room's boss ranking; currentList (the rows shown) stays here and is not sent.
 */
class BossRankParams(
    val roomId: String,
    val offset: Long,
    val limit: Int,
    val currentList: List<SealedBossRank>
) : ParamsAny() {
    init {
        params["roomId"] = roomId
        params["offset"] = offset.toString()
        params["limit"] = limit.toString()
    }
}
