/*
 * Parcelable pair of ints, uid and pos, written and read in that order; ProomSort carries lists of
 * these.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable

class Sort : Parcelable {
    var uid = 0

    var pos = 0

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeInt(pos)
    }

    companion object CREATOR : Parcelable.Creator<Sort> {
        override fun createFromParcel(parcel: Parcel): Sort {
            return Sort(parcel)
        }

        override fun newArray(size: Int): Array<Sort?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must read uid and then pos to mirror writeToParcel; swapping the order on either side
     * silently exchanges the two values.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readInt()
        pos = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }
}
