/*
 * Holds a title's text and color strings and parcels them. The Parcel constructor must read text
 * before color to match writeToParcel, and either string may be null.
 */
package com.bralefen.topic.model.category

import android.os.Parcel
import android.os.Parcelable

class TileTitleBean() : Parcelable {
    var text:String? = null
    var color:String? = null

    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        color = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileTitleBean> {
        override fun createFromParcel(parcel: Parcel): TileTitleBean {
            return TileTitleBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<TileTitleBean?> {
            return arrayOfNulls(size)
        }
    }


}
