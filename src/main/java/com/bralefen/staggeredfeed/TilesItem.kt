/*
 * Wraps a tile list and a layout string as a feed item that can be written to a Parcel and rebuilt
 * from one.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.topic.model.category.TileBean

data class TilesItem(val tileList: MutableList<TileBean>, val layout: String = "") : StaggeredFeedItem() ,Parcelable {
    /**
     * Reads the list and then the string, the order writeToParcel writes them; the non-null
     * assertions throw if either comes back null.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(TileBean.CREATOR)!!,
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(tileList)
        writeString(layout)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TilesItem> = object : Parcelable.Creator<TilesItem> {
            override fun createFromParcel(source: Parcel): TilesItem = TilesItem(source)
            override fun newArray(size: Int): Array<TilesItem?> = arrayOfNulls(size)
        }
    }
}
