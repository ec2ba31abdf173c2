/*
 * Anchor item that supplies its own id and makes a copy of itself to change its position.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TopAnchor(
    val index : Int,
    val avatar : String,
    val name : String,
    val id : String,
    val liveId : String,
    val type : String) : SealedAnchor() {

    /**
     * Derived from the string id's hashCode, so equal ids always give equal values.
     */
    override fun getId(): Long = id.hashCode().toLong()

    /**
     * The original item keeps its old index; callers must use the returned copy.
     */
    override fun changeIndex(index: Int): SealedAnchor = copy(index = index)
}
