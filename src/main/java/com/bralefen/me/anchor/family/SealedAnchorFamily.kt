/*
 * Closed set of row models for the anchor family list: a tip row with no data, a family row, and
 * an agent row.
 */
package com.bralefen.me.anchor.family

sealed class SealedAnchorFamily {
    object Tips: SealedAnchorFamily()

    data class Family(
        val familyId: String,
        val logo: String,
        val familyName: String,
        val bossName: String
    ): SealedAnchorFamily()

    data class Agent(
        val avatar: String,
        val name: String,
        val level: Int,
        val uid: String
    ): SealedAnchorFamily()
}
