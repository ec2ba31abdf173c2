/*
 * Describes one animation asset by path, name, width and height, and copies it across a Parcel.
 */
package com.bralefen.detail.gift.model.repeat

import android.os.Parcel
import android.os.Parcelable

class Webm() : Parcelable {
    /**
     * The defaults of 900 by 132 stay unless they are set or read from a parcel.
     */
    var w: Int = 900
    var h: Int = 132
    var path: String? = null
    var name: String? = null

    companion object CREATOR : Parcelable.Creator<Webm> {
        override fun createFromParcel(parcel: Parcel): Webm {
            return Webm(parcel)
        }

        override fun newArray(size: Int): Array<Webm?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads path, name, w and h in the same order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString()
        name = parcel.readString()
        w = parcel.readInt()
        h = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeInt(w)
        parcel.writeInt(h)
    }

    override fun describeContents(): Int {
        return 0
    }
}
