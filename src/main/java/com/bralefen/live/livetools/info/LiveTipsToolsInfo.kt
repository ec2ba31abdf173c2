/*
 * Carries two integer flags, release and status, through an Android Parcel, and its CREATOR
 * companion rebuilds instances from a parcel.
 */
package com.bralefen.live.livetools.info

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class LiveTipsToolsInfo : BaseBean {
    var release: Int = 0
    var status: Int = 0

    constructor() : super()

    /**
     * Reads must follow writeToParcel's order, release then status, or the two values swap.
     */
    constructor(parcel: Parcel) : this() {
        release = parcel.readInt()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(release)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveTipsToolsInfo> {
        override fun createFromParcel(parcel: Parcel): LiveTipsToolsInfo {
            return LiveTipsToolsInfo(parcel)
        }

        override fun newArray(size: Int): Array<LiveTipsToolsInfo?> {
            return arrayOfNulls(size)
        }
    }


}
