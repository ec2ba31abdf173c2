package com.bralefen.bossclub.privilege.join.anchor

/**
 * An anchor the viewer can pick on the join page: anchorNickname is the room's name for the anchor,
 * nickname the club's; selected changes as the viewer picks.
 */
data class Anchor(
    val uid: String,
    val avatar: String,
    val anchorNickname: String,
    val blocked: Boolean,
    var selected: Boolean,
    val nickname: String
)
