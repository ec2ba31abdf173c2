/*
 * Holds a notice's type, link, button text, message, title and edition range, and is Parcelable
 * through BaseBean. None of the seven fields are written or read, so an instance rebuilt from a
 * Parcel has type 0 and every string null.
 */
package com.bralefen.guard.model

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class VirtualNoticeBean() : BaseBean() {
    var type = 0
    var url: String? = null
    var buttonMessage: String? = null
    var message: String? = null
    var title: String? = null
    var editionStart: String? = null
    var editionEnd: String? = null

    constructor(parcel: Parcel) : this()

    /**
     * Delegates entirely to BaseBean, which matches the Parcel constructor reading nothing back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualNoticeBean> {
        override fun createFromParcel(parcel: Parcel): VirtualNoticeBean {
            return VirtualNoticeBean(parcel)
        }

        override fun newArray(size: Int): Array<VirtualNoticeBean?> {
            return arrayOfNulls(size)
        }
    }
}
