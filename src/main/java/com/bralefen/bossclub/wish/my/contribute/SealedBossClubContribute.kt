/*
 * Models the rows of the contribution ranking list: a single title row, and one row per
 * contributing user with its display data.
 */
package com.bralefen.bossclub.wish.my.contribute

import com.bralefen.bossclub.label.BossClubLabelView

sealed class SealedBossClubContribute {

    object ContributeTitle : SealedBossClubContribute()

    data class Contribute(val randIndex: Int, val avatar: String,
                          val name: String, val labelIcon: BossClubLabelView.BossClubLabel?,
                          val score: String, val isShowLabel: Boolean, val uid: String) : SealedBossClubContribute()
}
