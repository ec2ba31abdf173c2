/*
 * Carries the paging arguments. offset and limit go into the request parameters at construction,
 * but currentList is not added to them here.
 */
package com.bralefen.bossclub.rank.rankday

import com.bralefen.kotlin.ParamsAny

data class RankDayParams(private val offset: Long,
                         private val limit: Long,
                         val currentList: List<SealedProomRankDay>): ParamsAny() {

    init {
        params().put("offset", offset)
        params().put("limit", limit)
    }

}
