/*
 * Carries one staggered-feed entry and moves it across Android Parcels. writeToParcel writes the
 * fields in declaration order, with booleans as 1 or 0 ints. The Parcel constructor reads them
 * back in that same order, so CREATOR can rebuild the item. Any field added must be written and
 * read at matching positions.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

data class BaseFeedItem(
    val relatedId: String,
    val coverImage: String,
    val corner_full: String,
    val heatCount: Long,
    val authorName: String,
    val cornerImage: String,
    val cornerText: String,
    val title: String,
    val useBottomTitle: Boolean = false,
    val rtop: String,
    val width: Int = 0,
    val height: Int = 0,
    val authorId: String,
    var sn: String? = null,
    var channel: String? = null,
    var usign: String? = null,
    var tjdot: String? = null,
    var isGame: Boolean = false,
    var isPublicRoom: Boolean = false,
    var location: String = "",
    var school: String = ""
) :
    StaggeredFeedItem(), Parcelable {
    /**
     * Reads strictly in writeToParcel's order. The !! on non-null String fields throws if the slot
     * read holds null, while sn, channel, usign and tjdot accept null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        1 == source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    /**
     * with(dest) runs the writes on the Parcel, and the trailing Unit makes the block's value
     * match the Unit return type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(relatedId)
        writeString(coverImage)
        writeString(corner_full)
        writeLong(heatCount)
        writeString(authorName)
        writeString(cornerImage)
        writeString(cornerText)
        writeString(title)
        writeInt((if (useBottomTitle) 1 else 0))
        writeString(rtop)
        writeInt(width)
        writeInt(height)
        writeString(authorId)
        writeString(sn)
        writeString(channel)
        writeString(usign)
        writeString(tjdot)
        writeInt((if (isGame) 1 else 0))
        writeInt((if (isPublicRoom) 1 else 0))
        writeString(location)
        writeString(school)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseFeedItem> = object : Parcelable.Creator<BaseFeedItem> {
            override fun createFromParcel(source: Parcel): BaseFeedItem = BaseFeedItem(source)
            override fun newArray(size: Int): Array<BaseFeedItem?> = arrayOfNulls(size)
        }
    }
}
