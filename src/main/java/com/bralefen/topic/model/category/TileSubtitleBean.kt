/*
 * Holds a tile's subtitle, with its type, text, color and an optional min and max, and serializes
 * it through a Parcel in the same field order in both directions. The type is kept as a plain
 * String, and the Type enum lists the accepted strings no, fix and dynamic.
 */
package com.bralefen.topic.model.category

import android.os.Parcel
import android.os.Parcelable

/**
 * 副标题，最近开播xx人
 * no-无，fix-固定文案，dynamic-前端显示动态数值
 */
class TileSubtitleBean() : Parcelable {
    var type:String? = null
    var text:String? = null
    var color:String? = null
    var min:Int? = null
    var max:Int? = null

    enum class Type(val value: String) {
        NO("no"),FIX("fix"),DYNAMIC("dynamic")
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        text = parcel.readString()
        color = parcel.readString()
        // min and max go through writeValue and readValue, so null survives the round trip, and
        // the safe cast gives null for any value that is not an Int.
        min = parcel.readValue(Int::class.java.classLoader) as? Int
        max = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeValue(min)
        parcel.writeValue(max)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileSubtitleBean> {
        override fun createFromParcel(parcel: Parcel): TileSubtitleBean {
            return TileSubtitleBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<TileSubtitleBean?> {
            return arrayOfNulls(size)
        }
    }


}
