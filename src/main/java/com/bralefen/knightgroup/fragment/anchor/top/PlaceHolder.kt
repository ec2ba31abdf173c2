/*
 * An empty, non-draggable slot whose stable ID is its 1-based index, renumbered by copy.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PlaceHolder(val index: Int) : SealedAnchor() {
    override fun getId(): Long = index.toLong()
    override val canDrag: Boolean = false
    override fun changeIndex(newIndex: Int): SealedAnchor = copy(index = newIndex)
}
