/*
 * Parcelable wish state built by MyWishUseCase, with progress kept as a count against a target.
 */
package com.bralefen.bossclub.wish.my

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MyWish(
    var leftTime: Long,
    val icon: String,
    val wishDesc: String,
    val progress: Progress,
    val percent: Long,
    val giftId: String
) : Parcelable {

    /**
     * True only above 100, so exactly 100 returns false.
     */
    fun showPercent(): Boolean = percent > 100

    @Parcelize
    data class Progress(val progress: Long, val max: Long) : Parcelable {
        val finished = progress >= max
    }
}
