/*
 * Holds one sub-tab's name and rank_name and carries them through a Parcel.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

class PartySubTabBean : Parcelable{
    /**
     * 子Tab X名称
     */
    var name:String?=null
    /**
     * 子Tab名称
     */
    var rank_name:String?=null

    constructor()
    /**
     * Reads name and then rank_name, matching the order writeToParcel writes them; this is the
     * constructor the CREATOR uses when PartyRoomBean rebuilds its tab list.
     */
    constructor(parcel: Parcel) {
        name = parcel.readString()
        rank_name = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(rank_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartySubTabBean> {
        override fun createFromParcel(parcel: Parcel): PartySubTabBean {
            return PartySubTabBean(parcel)
        }

        override fun newArray(size: Int): Array<PartySubTabBean?> {
            return arrayOfNulls(size)
        }
    }
}
