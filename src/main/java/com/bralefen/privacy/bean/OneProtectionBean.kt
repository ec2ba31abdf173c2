/*
 * Moves a single nullable string across Parcels. writeToParcel adds it after BaseBean's own data,
 * and the CREATOR companion turns a Parcel or an array size into instances.
 */
package com.bralefen.privacy.bean

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class OneProtectionBean : BaseBean {


    var one_protection: String? = null

    /**
     * Only the string is read here; the no-arg constructor runs first, so no other field is set.
     */
    constructor(parcel: Parcel) : this() {
        one_protection = parcel.readString()
    }

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(one_protection)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneProtectionBean> {
        override fun createFromParcel(parcel: Parcel): OneProtectionBean {
            return OneProtectionBean(parcel)
        }

        override fun newArray(size: Int): Array<OneProtectionBean?> {
            return arrayOfNulls(size)
        }
    }
}
