/*
 * Puts offset and limit into the inherited request map as strings, and keeps currentList as a
 * field outside that map.
 */
package com.bralefen.bossclub.rank.rankmonth

import com.bralefen.kotlin.ParamsAny

data class RankMonthParams (private val offset: Long, private val limit: Long, val currentList: List<SealedProomRankMonth>) : ParamsAny() {
    init {
        map["offset"] = offset.toString()
        map["limit"] = limit.toString()
    }
}
