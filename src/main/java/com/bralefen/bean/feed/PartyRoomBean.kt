/*
 * Holds a party-room page header and its list of sub-tabs, filled from JSON or from a Parcel.
 * parseFromJson hands the object's text to JSONUtils.fromJson. The Parcel path writes the three
 * strings and then the tab list, and reads them back in that order.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import com.engine.utils.JSONUtils

import org.json.JSONObject

/**
 * 派对房相关bean
 */
class PartyRoomBean:Parcelable {

    companion object CREATOR : Parcelable.Creator<PartyRoomBean> {
        override fun createFromParcel(parcel: Parcel): PartyRoomBean {
            return PartyRoomBean(parcel)
        }

        override fun newArray(size: Int): Array<PartyRoomBean?> {
            return arrayOfNulls(size)
        }

        /**
         * 解析PartyRoomBean数据
         */
        fun parseFromJson(jsonObject: JSONObject):PartyRoomBean{
            return JSONUtils.fromJson(PartyRoomBean::class.java,jsonObject.toString())
        }
    }
    /**
     * 背景图
     */
    var bg: String?=null

    /**
     * 排行榜Banner
     */
    var rank_name: String?=null

    /**
     * 标题
     */
    var title: String?=null

    /**
     * 社交房子Tab列表
     */
    var tab:List<PartySubTabBean>?=null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bg)
        parcel.writeString(rank_name)
        parcel.writeString(title)
        // A null tab is written as a null list, and createTypedArrayList then returns null, so
        // null survives the round trip.
        parcel.writeTypedList(tab)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    constructor(parcel: Parcel) : this() {
        bg = parcel.readString()
        rank_name = parcel.readString()
        title = parcel.readString()
        // PartySubTabBean here is that class's companion CREATOR, used to rebuild each element.
        tab=parcel.createTypedArrayList(PartySubTabBean)
    }
}
