/*
 * Parcelable empty VIP slot that carries only a display name.
 */
package com.bralefen.fansgroup.vips

import android.os.Parcel
import android.os.Parcelable

/**
 * 没有会员的空位
 */

data class NoMemberPlaceHolder(
    override val name: String
) : AbstractVipMember(name, null), Parcelable {

    /**
     * Reads back the single string written by writeToParcel, and the !! throws if the parcel holds
     * null there, so both sides must stay in step.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {}

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel) {
        writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoMemberPlaceHolder> {

        override fun createFromParcel(parcel: Parcel): NoMemberPlaceHolder = NoMemberPlaceHolder(parcel)


        override fun newArray(size: Int): Array<NoMemberPlaceHolder?> = arrayOfNulls(size)
    }
}
