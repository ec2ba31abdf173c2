/*
 * Row types for the boss ranking list; BossRankData holds one displayed row, with a 1-based rank
 * in index and every text field already defaulted.
 */
package com.bralefen.bossclub.rank.bossrank

sealed class SealedBossRank {
    data class BossRankData(
        val index: Int,
        val avatar: String,
        val name: String,
        val score: String,
        val scoreStr: String,
        val memberLevelData: MemberLevelData,
        val uid: String,
        val status: Int,
    ) : SealedBossRank() {
        data class MemberLevelData(val level: Int, val name: String)
    }
}
