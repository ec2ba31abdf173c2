/*
 * Head of the boss club page for a viewer who has not joined; it is parcelable, and joined is
 * fixed false.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TitleNotJoined(
    override val name: String,
    override val avatar: String,
    override val scoreInfo: BossClubScoreInfo,
    override val bossCount: Long,
    override val monthRank: String,
    override val isAuchor: Boolean,
    override val roomInfo: RoomInfo,
    override var clubName: String
) : BossClubTitle(), Parcelable {
    /**
     * Because of this, source reads NotJoinPage unless isAuchor is true.
     */
    override val joined = false
}
