package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class PopularPartyInfoBean:Parcelable {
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


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order bg, rank_name, title must match the reads in the Parcel constructor.
        parcel.writeString(bg)
        parcel.writeString(rank_name)
        parcel.writeString(title)
    }

    constructor()

    constructor(parcel: Parcel) : this() {
        bg = parcel.readString()
        rank_name = parcel.readString()
        title = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<PopularPartyInfoBean> {
        override fun createFromParcel(parcel: Parcel): PopularPartyInfoBean {
            return PopularPartyInfoBean(parcel)
        }

        /**
         * The JSON object must be non-null. A missing key gives "" through optString, so these
         * fields are never null after parsing.
         */
        fun parseFromJson(jsonObject: JSONObject):PopularPartyInfoBean{
            val instance=PopularPartyInfoBean()
            instance.bg=jsonObject.optString("bg")
            instance.rank_name=jsonObject.optString("rank_name")
            instance.title=jsonObject.optString("title")
            return instance
        }

        override fun newArray(size: Int): Array<PopularPartyInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
