/*
 * Parcelable wrapper for a list of Sort entries, each holding a uid and a position, written as a
 * typed list.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable

class ProomSort : Parcelable {
    var list: List<Sort>? = null
        get() = field

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(list)
    }

    companion object CREATOR : Parcelable.Creator<ProomSort> {
        override fun createFromParcel(parcel: Parcel): ProomSort {
            return ProomSort(parcel)
        }

        override fun newArray(size: Int): Array<ProomSort?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // Sort here stands for the companion CREATOR of Sort; a null list written as -1 is read
        // back as null.
        list = parcel.createTypedArrayList(Sort)
    }

    override fun describeContents(): Int {
        return 0
    }
}
