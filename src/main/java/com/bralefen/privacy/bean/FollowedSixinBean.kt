/*
 * Carries one nullable string option through an Android Parcel. writeToParcel writes BaseBean's
 * data and then the string, and CREATOR rebuilds an instance with the Parcel constructor.
 */
package com.bralefen.privacy.bean

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class FollowedSixinBean : BaseBean {
    var option_followed_sixin: String? = null

    /**
     * Reads only the string at the Parcel's current position; a written null reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        option_followed_sixin = parcel.readString()
    }

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(option_followed_sixin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FollowedSixinBean> {
        override fun createFromParcel(parcel: Parcel): FollowedSixinBean {
            return FollowedSixinBean(parcel)
        }

        override fun newArray(size: Int): Array<FollowedSixinBean?> {
            return arrayOfNulls(size)
        }
    }
}
