/*
 * A section heading item for the staggered feed, with an optional "more" flag and tag, written to
 * and read from a Parcel by hand.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

data class SectionTitle(val title: String,
                        val hasMore: Boolean = false,
                        val tag: String? = null,
                        val tagName: String? = null)
    : StaggeredFeedItem(), Parcelable {

    /**
     * Fields must be read in the same order writeToParcel writes them. A null title string makes
     * the non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Written as 1 or 0; on read, any nonzero byte counts as true.
        parcel.writeByte(if (hasMore) 1 else 0)
        parcel.writeString(tag)
        parcel.writeString(tagName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SectionTitle> {
        override fun createFromParcel(parcel: Parcel): SectionTitle = SectionTitle(parcel)

        override fun newArray(size: Int): Array<SectionTitle?> = arrayOfNulls(size)
    }
}
