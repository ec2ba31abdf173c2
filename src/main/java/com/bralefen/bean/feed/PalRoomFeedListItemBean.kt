/*
 * Pairs a party room's feed data with its author so the two travel together through a Parcel.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

/**
 * 派对房间feed列表数据类
 */
class PalRoomFeedListItemBean : Parcelable {
    var feed: PalRoomFeedItemBean? = null

    var author: PalRoomAuthorItemBean? = null

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each child is written with its own class name, or a null marker, so a missing feed or
        // author is read back as null.
        parcel.writeParcelable(feed, flags)
        parcel.writeParcelable(author, flags)
    }

    constructor(parcel: Parcel) : this() {
        // The class loaders of the child classes are passed so their CREATORs can be found while
        // the parcel is read.
        feed = parcel.readParcelable(PalRoomFeedItemBean::class.java.classLoader)
        author = parcel.readParcelable(PalRoomAuthorItemBean::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<PalRoomFeedListItemBean> {
        override fun createFromParcel(parcel: Parcel): PalRoomFeedListItemBean {
            return PalRoomFeedListItemBean(parcel)
        }

        override fun newArray(size: Int): Array<PalRoomFeedListItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
