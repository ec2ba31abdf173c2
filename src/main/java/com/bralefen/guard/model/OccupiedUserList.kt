/*
 * Groups occupied users into a current-author list, an other-author list and a separate mutable
 * list, and parcels only the first two. Each parcelled list goes out through writeTypedList and
 * comes back through createTypedArrayList using OccupiedUserBean's CREATOR.
 */
package com.bralefen.guard.model

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

import java.util.ArrayList

class OccupiedUserList() : BaseBean() {

    var currentAuthor: List<OccupiedUserBean>? = null
    var otherAuthor: List<OccupiedUserBean>? = null
    /**
     * Never written to a Parcel, so an unparcelled instance starts with a fresh empty list.
     */
    var list: MutableList<OccupiedUserBean> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Reads in the order writeToParcel writes, and a null list written by writeTypedList reads
        // back as null.
        currentAuthor = parcel.createTypedArrayList(OccupiedUserBean)
        otherAuthor = parcel.createTypedArrayList(OccupiedUserBean)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(currentAuthor)
        parcel.writeTypedList(otherAuthor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OccupiedUserList> {
        override fun createFromParcel(parcel: Parcel): OccupiedUserList {
            return OccupiedUserList(parcel)
        }

        override fun newArray(size: Int): Array<OccupiedUserList?> {
            return arrayOfNulls(size)
        }
    }
}
