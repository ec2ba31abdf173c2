/*
 * Holds one party room's card data (title, heat values, background, avatar list and text fields)
 * and carries it through a Parcel. writeToParcel and the Parcel constructor handle the eight
 * fields in one fixed order, so any field added to one must be added at the same position in the
 * other.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

/**
 * 派对房间feed列表等Feed数据
 */
class PalRoomFeedItemBean:Parcelable {

    var relateid: Int = 0

    var title: String? = null

    var current_heat: Long = 0

    var highest_heat: Long = 0

    var social_bg: String? = null

    /**
     * avatar_group数据
     */
    var avatar_group: MutableList<String>?=null

    var social_playing_desc: String? = null

    var business_level_3: String? = null

    constructor()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(relateid)
        parcel.writeString(title)
        parcel.writeLong(current_heat)
        parcel.writeLong(highest_heat)
        parcel.writeString(social_bg)
        // A null avatar_group is written as a null list, and createStringArrayList then gives back
        // null rather than an empty list.
        parcel.writeStringList(avatar_group)
        parcel.writeString(social_playing_desc)
        parcel.writeString(business_level_3)
    }

    constructor(parcel: Parcel) : this() {
        relateid = parcel.readInt()
        title = parcel.readString()
        current_heat = parcel.readLong()
        highest_heat = parcel.readLong()
        social_bg = parcel.readString()
        // Yields a new ArrayList, so the list read back is a separate copy from the one that was
        // written.
        avatar_group = parcel.createStringArrayList()
        social_playing_desc = parcel.readString()
        business_level_3 = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<PalRoomFeedItemBean> {
        override fun createFromParcel(parcel: Parcel): PalRoomFeedItemBean {
            return PalRoomFeedItemBean(parcel)
        }

        override fun newArray(size: Int): Array<PalRoomFeedItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
