/*
 * Carries a member-status result through an Android Parcel: author and member flags plus a light
 * status, on top of what BaseBean writes. The parcel constructor must read the three values in the
 * same order that writeToParcel writes them, after the base class's part.
 */
package com.bralefen.bossclub.bean

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class BossClubIsMemberResultBean : BaseBean, Parcelable {
    var isAuthor: Boolean? = false
    var isMember: Boolean? = false
    var status: Int? = STATUS_LIGHT_OFF

    /**
     * Only status 1 counts as on; null, 2 or any other number counts as off.
     */
    fun isLightOn() = status != null && status == STATUS_LIGHT_ON

    companion object CREATOR : Parcelable.Creator<BossClubIsMemberResultBean> {
        const val STATUS_LIGHT_ON = 1
        const val STATUS_LIGHT_OFF = 2

        override fun createFromParcel(parcel: Parcel): BossClubIsMemberResultBean {
            return BossClubIsMemberResultBean(parcel)
        }

        override fun newArray(size: Int): Array<BossClubIsMemberResultBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        // Safe casts turn a value of the wrong type into null instead of throwing.
        isAuthor = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isMember = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        status = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(isAuthor)
        parcel.writeValue(isMember)
        parcel.writeValue(status)
    }

    override fun describeContents(): Int {
        return 0
    }
}
