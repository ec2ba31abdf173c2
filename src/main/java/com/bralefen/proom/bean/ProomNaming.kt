/*
 * Parcelable wrapper around a list of NamingUser, written as a typed list and rebuilt with
 * NamingUser.CREATOR.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable

class ProomNaming : Parcelable {

    var users: List<NamingUser>? = null

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(this.users)
    }

    companion object CREATOR : Parcelable.Creator<ProomNaming> {
        override fun createFromParcel(parcel: Parcel): ProomNaming {
            return ProomNaming(parcel)
        }

        override fun newArray(size: Int): Array<ProomNaming?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // writeTypedList writes a null users list as -1, and it comes back null here, so callers
        // must handle a null list as well as an empty one.
        this.users = parcel.createTypedArrayList(NamingUser.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }
}
