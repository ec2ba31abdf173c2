/*
 * Holds a uid, a num string and a nested payer record, and writes them to a Parcel after
 * BaseBean's own data.
 */
package com.bralefen.detail.gift

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class BackpackSearchBean: BaseBean, Parcelable {
    constructor()
    /**
     * Reads BaseBean state first, then uid, num and pay_for_userinfo, the same order writeToParcel
     * writes them; changing either order alone breaks decoding.
     */
    constructor(parcel: Parcel) : super(parcel) {
        uid = parcel.readString()
        num = parcel.readString()
        pay_for_userinfo = parcel.readParcelable(PayForUserinfo::class.java.classLoader)
    }

    var uid: String? = null
    var num: String? = null
    var pay_for_userinfo: PayForUserinfo? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(uid)
        parcel.writeString(num)
        parcel.writeParcelable(pay_for_userinfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Parcel can find it; newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<BackpackSearchBean> {
        override fun createFromParcel(parcel: Parcel): BackpackSearchBean {
            return BackpackSearchBean(parcel)
        }

        override fun newArray(size: Int): Array<BackpackSearchBean?> {
            return arrayOfNulls(size)
        }
    }

}
