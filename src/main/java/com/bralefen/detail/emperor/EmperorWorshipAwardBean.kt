/*
 * Parcelable holder for an optional award item and a description, written and read in the same
 * order: item first, then desc.
 */
package com.bralefen.detail.emperor

import android.os.Parcel
import android.os.Parcelable

class EmperorWorshipAwardBean() : Parcelable {
    var item: EmperorWorshipAwardItem? = null
    var desc: String? = ""

    constructor(parcel: Parcel) : this() {
        // This must mirror the order in writeToParcel; the item class's loader lets the nested
        // Parcelable be created.
        item = parcel.readParcelable(EmperorWorshipAwardItem::class.java.classLoader)
        desc = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmperorWorshipAwardBean> {
        override fun createFromParcel(parcel: Parcel): EmperorWorshipAwardBean {
            return EmperorWorshipAwardBean(parcel)
        }

        override fun newArray(size: Int): Array<EmperorWorshipAwardBean?> {
            return arrayOfNulls(size)
        }
    }

}
