/*
 * Holds a current star count and makes it Parcelable. The companion CREATOR rebuilds instances
 * from a parcel, and newArray returns an all-null array of the requested size.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class PraiseBean() : BaseBean() {
    var current_star: Int = 0

    constructor(parcel: Parcel) : this() {
        current_star = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The star count is written as an int after whatever the base class writes.
        parcel.writeInt(current_star)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PraiseBean> {
        override fun createFromParcel(parcel: Parcel): PraiseBean {
            return PraiseBean(parcel)
        }

        override fun newArray(size: Int): Array<PraiseBean?> {
            return arrayOfNulls(size)
        }
    }
}
