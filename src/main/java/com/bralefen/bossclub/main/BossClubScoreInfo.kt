/*
 * Parcelable holder of a level with its current and target scores.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BossClubScoreInfo(
        val level: Int,
        val score: Long,
        val targetScore: Long
) : Parcelable
