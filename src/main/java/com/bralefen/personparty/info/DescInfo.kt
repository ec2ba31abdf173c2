/*
 * A pair of nullable strings, a description and its value, kept in the list of BaseDesc.
 */
package com.bralefen.personparty.info

import android.os.Parcel
import android.os.Parcelable

data class DescInfo(val desc: String?, val value: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

}
