/*
 * Wraps one topic title as a Parcelable bean, created either empty or from a parcel through the
 * companion CREATOR.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class ProomTopicBean() : BaseBean() {
    /**
     * The title is nullable because Parcel.readString can return null, even though it starts as an
     * empty string.
     */
    var title: String? =""

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // writeString accepts null, so a null title is written as it is.
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProomTopicBean> {
        override fun createFromParcel(parcel: Parcel): ProomTopicBean {
            return ProomTopicBean(parcel)
        }

        override fun newArray(size: Int): Array<ProomTopicBean?> {
            return arrayOfNulls(size)
        }
    }
}
