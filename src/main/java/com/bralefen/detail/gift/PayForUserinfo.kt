/*
 * Describes a paying user's uid, nickname, avatar, verification info, level and display id, and
 * writes each field to a Parcel with no superclass data.
 */
package com.bralefen.detail.gift

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.VerifiedBean

class PayForUserinfo() :  Parcelable {

    var uid: String? = null
    var nickname:String? = null
    var avatar:String? = null
    var verifiedinfo:VerifiedBean? = null
    var level = 0
    var display_uid:String? = null
    /**
     * Runs the primary constructor first, so level starts at 0. Fields are then read in the order
     * avatar, nickname, uid, which differs from their declaration order but must match
     * writeToParcel.
     */
    constructor(source: Parcel) : this(

    ) {
        avatar = source.readString()
        nickname = source.readString()
        uid = source.readString()

        // A null verifiedinfo written by writeParcelable comes back as null here.
        verifiedinfo = source.readParcelable<VerifiedBean>(VerifiedBean::class.java.getClassLoader())
        level = source.readInt()
        display_uid = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
        dest.writeString(nickname)
        dest.writeString(uid)
        dest.writeParcelable(verifiedinfo, flags)
        dest.writeInt(level)
        dest.writeString(display_uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Parcel can find it; newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<PayForUserinfo> {
        override fun createFromParcel(parcel: Parcel): PayForUserinfo {
            return PayForUserinfo(parcel)
        }

        override fun newArray(size: Int): Array<PayForUserinfo?> {
            return arrayOfNulls(size)
        }
    }
}
