package com.bralefen.bossclub.privilege.join

/**
 * One anchor whose boss club can be joined, as the privilege page lists it.
 */
data class AnchorInfo(
    val uid: String,
    val avatar: String,
    val nickname: String
)
