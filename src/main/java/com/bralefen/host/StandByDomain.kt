/*
 * Groups a global HttpHostConfig with optional lists of SpecialHostConfig entries and gray_uid
 * strings. The global config defaults to an all-null instance, so it is never null.
 */
package com.bralefen.host

import android.os.Parcel
import android.os.Parcelable

data class StandByDomain(
    val global: HttpHostConfig = HttpHostConfig(),
    val special: List<SpecialHostConfig>? = null,
    val gray_uid: List<String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }

}
