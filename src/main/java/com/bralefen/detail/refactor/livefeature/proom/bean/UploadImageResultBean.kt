/*
 * Holds the URL returned for an uploaded image and makes it Parcelable through the companion
 * CREATOR.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class UploadImageResultBean() : BaseBean() {
    /**
     * The URL is non-null and empty by default.
     */
    var url: String = ""

    constructor(parcel: Parcel) : this() {
        // The !! throws NullPointerException if the parcel holds a null string here, because url
        // cannot hold null.
        url = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadImageResultBean> {
        override fun createFromParcel(parcel: Parcel): UploadImageResultBean {
            return UploadImageResultBean(parcel)
        }

        override fun newArray(size: Int): Array<UploadImageResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
