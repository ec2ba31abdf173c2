/*
 * Holds an optional list of DescInfo entries and travels as the base field of PersonLiveStopInfo.
 */
package com.bralefen.personparty.info

import android.os.Parcel
import android.os.Parcelable

data class BaseDesc(val list: List<DescInfo>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

}
