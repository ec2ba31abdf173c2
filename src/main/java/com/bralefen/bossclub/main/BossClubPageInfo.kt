/*
 * Holds the mapped club page state: role flags, title, optional bottom bar and group chat.
 */
package com.bralefen.bossclub.main

import com.bralefen.bossclub.bottom.BossClubBottom

data class BossClubPageInfo(
    val isAnchor: Boolean,
    val isMember: Boolean,
    val clubTitle: BossClubTitle,
    val bottomInfo: BossClubBottom?,
    val groupChat: GroupChat?,
)
