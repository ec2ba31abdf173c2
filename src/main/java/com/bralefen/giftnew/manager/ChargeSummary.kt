/*
 * Carries a total amount and a price string through an Android Parcel; FilterBean writes and reads
 * it as a nested Parcelable.
 */
package com.bralefen.giftnew.manager

import android.os.Parcel
import android.os.Parcelable

class ChargeSummary() : Parcelable {
    var total_amount:Long = 0
    var total_price_rmb: String? = "0"

    constructor(parcel: Parcel) : this() {
        // Reads use the same order as writeToParcel, the Long first and then the string; the
        // string can come back null even though the field starts as "0".
        total_amount = parcel.readLong()
        total_price_rmb = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(total_amount)
        parcel.writeString(total_price_rmb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargeSummary> {
        override fun createFromParcel(parcel: Parcel): ChargeSummary {
            return ChargeSummary(parcel)
        }

        override fun newArray(size: Int): Array<ChargeSummary?> {
            return arrayOfNulls(size)
        }
    }
}
