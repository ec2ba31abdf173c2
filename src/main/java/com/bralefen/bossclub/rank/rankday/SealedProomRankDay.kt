/*
 * Models the daily ranking list's rows: one shared tip row and a ranked room entry with its
 * display fields.
 */
package com.bralefen.bossclub.rank.rankday

sealed class SealedProomRankDay {

    object ProomRankDayTip : SealedProomRankDay()

    data class ProomRankDay(
        val index: Int,
        val avatar: String,
        val name: String,
        val score: Long,
        val bossNum: Long,
        val clubLevel: Int,
        val roomId: String
    ) : SealedProomRankDay()
}
