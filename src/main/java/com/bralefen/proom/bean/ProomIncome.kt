/*
 * Parcelable holder for a single Long income value, written and read as one long.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable

open class ProomIncome : Parcelable {
    var income: Long = 0
        @JvmName("getIncome")
        get() = field

    /**
     * Instances can only be built from a Parcel, through CREATOR or a subclass; the long is read
     * from the same slot writeToParcel fills.
     */
    protected constructor(source: Parcel) {
        income = source.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(income)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProomIncome> {
        override fun createFromParcel(parcel: Parcel): ProomIncome {
            return ProomIncome(parcel)
        }

        override fun newArray(size: Int): Array<ProomIncome?> {
            return arrayOfNulls(size)
        }
    }
}
