package com.bralefen.staggeredfeed.sub.pk

import android.os.Parcel
import android.os.Parcelable

/**
 * One PK of the PK feed: its id and its seats, in seat order (first seat on the left, last on the
 * right). type tells a PK from other entries of the server's list; only FEED_TYPE entries are shown.
 */
class PKFeedItem() : PKItem(), Parcelable {
    var type: Int = 0
    var pk_id: String? = null
    var pk_info: List<PKInfo>? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        pk_id = parcel.readString()
        pk_info = parcel.createTypedArrayList(PKInfo.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(pk_id)
        parcel.writeTypedList(pk_info)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PKFeedItem> {
        /** The type of a PK entry in the server's list. */
        private const val FEED_TYPE = 1

        fun getFeedType(): Int = FEED_TYPE

        override fun createFromParcel(parcel: Parcel): PKFeedItem = PKFeedItem(parcel)

        override fun newArray(size: Int): Array<PKFeedItem?> = arrayOfNulls(size)
    }
}
