/*
 * Carries one guest flag for a party room result and lets the bean travel through an Android
 * Parcel. The companion CREATOR builds instances from a parcel and hands out empty arrays.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class PartyRoomIsGuestResultBean() : BaseBean() {
    var is_guest:Boolean = false
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // The flag is stored as a single byte, written after the base class data: 1 for true and 0
        // for false.
        parcel.writeByte(if (is_guest) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads back as true.
        is_guest = parcel.readByte() != 0.toByte()
    }

    companion object CREATOR : Parcelable.Creator<PartyRoomIsGuestResultBean> {
        override fun createFromParcel(parcel: Parcel): PartyRoomIsGuestResultBean {
            return PartyRoomIsGuestResultBean(parcel)
        }

        override fun newArray(size: Int): Array<PartyRoomIsGuestResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
