/*
 * Holds a party-room author's uid and nickname and carries them through a Parcel.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

/**
 * 派对房间feed列表等Author数据
 */
class PalRoomAuthorItemBean constructor(): Parcelable {
    var uid: String? = null

    var nickname: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes both strings in this order, which the Parcel constructor reads back in the same
     * order; a null field is written and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nickname)
    }

    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        nickname = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<PalRoomAuthorItemBean> {
        override fun createFromParcel(parcel: Parcel): PalRoomAuthorItemBean {
            return PalRoomAuthorItemBean(parcel)
        }

        override fun newArray(size: Int): Array<PalRoomAuthorItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
