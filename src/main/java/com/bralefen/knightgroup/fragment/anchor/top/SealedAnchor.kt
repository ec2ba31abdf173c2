/*
 * Parcelable base for anchor items whose defaults give id zero, allow dragging, and keep the same
 * instance when the index changes.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
sealed class SealedAnchor : Parcelable {

    open fun getId(): Long = 0

    open val canDrag: Boolean = true

    open fun changeIndex(index: Int): SealedAnchor = this

    companion object {
        const val MAX_TOP_ANCHOR = 3
    }

}
