/*
 * Holds the head of a band-stand row, built from JSON by parseFromJson or rebuilt from a parcel.
 * writeToParcel writes the three strings and then is_pull_flow, and the parcel constructor reads
 * them back in that order. A new field must therefore go into both at the same place.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * The head of a band-stand (team live) row: title, rank list name, the go button's label, and
 * whether its voice plays in the list by default (is_pull_flow 1).
 */
class BandstandInfoBean() : Parcelable {
    var title: String? = null
    var rank_name: String? = null
    var button_name: String? = null
    var is_pull_flow: Int = 0

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        rank_name = parcel.readString()
        button_name = parcel.readString()
        is_pull_flow = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(rank_name)
        parcel.writeString(button_name)
        parcel.writeInt(is_pull_flow)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BandstandInfoBean> {
        override fun createFromParcel(parcel: Parcel): BandstandInfoBean = BandstandInfoBean(parcel)

        override fun newArray(size: Int): Array<BandstandInfoBean?> = arrayOfNulls(size)

        /**
         * This is called on the class, as BandstandInfoBean.parseFromJson(obj). A missing key
         * gives "" for the texts and 0 for is_pull_flow, so an absent flag never reads as 1.
         */
        fun parseFromJson(jsonObject: JSONObject): BandstandInfoBean {
            val instance = BandstandInfoBean()
            instance.title = jsonObject.optString("title")
            instance.rank_name = jsonObject.optString("rank_name")
            instance.button_name = jsonObject.optString("button_name")
            instance.is_pull_flow = jsonObject.optInt("is_pull_flow")
            return instance
        }
    }
}
