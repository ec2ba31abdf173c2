/*
 * Parcelable title for a member already in the club: it overrides the BossClubTitle fields, adds
 * isActive, and keeps clubName mutable.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TitleJoined(
    override val name: String,
    override val avatar: String,
    override val scoreInfo: BossClubScoreInfo,
    override val bossCount: Long,
    override val monthRank: String,
    override val isAuchor: Boolean,
    override val roomInfo: RoomInfo,
    val isActive: Boolean,
    override var clubName: String
) : BossClubTitle(), Parcelable {
    override val joined = true
}
