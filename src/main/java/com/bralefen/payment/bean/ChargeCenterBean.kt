/*
 * Holds seven nullable, mutable string fields; as a data class it gets equals, hashCode, copy and
 * toString over all of them.
 */
package com.bralefen.payment.bean

import android.os.Parcel
import android.os.Parcelable

data class ChargeCenterBean(
        var name: String?,
        var desc: String?,
        var icon: String?,
        var url: String?,
        var record_desc: String?,
        var record_url: String?,
        var key: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel?, flags: Int) {

    }

    override fun describeContents(): Int {
        return 0
    }

}
