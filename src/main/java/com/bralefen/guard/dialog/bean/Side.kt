/*
 * Holds an icon, a name, a scheme and an Android version string for one side entry. It can travel
 * between Android components as a Parcel.
 */
package com.bralefen.guard.dialog.bean

import android.os.Parcel
import android.os.Parcelable

class Side(): Parcelable {

    var icon:String?=null
    var sideName:String?=null
    var scheme:String?=null
    var androidVersion:String?=null

    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        sideName = parcel.readString()
        scheme = parcel.readString()
    }

    /**
     * Writes icon, sideName and scheme in exactly this order. The Parcel constructor reads them
     * back by position, so any change here must be made there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(sideName)
        parcel.writeString(scheme)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Side> {
        override fun createFromParcel(parcel: Parcel): Side {
            return Side(parcel)
        }

        override fun newArray(size: Int): Array<Side?> {
            return arrayOfNulls(size)
        }
    }

}
