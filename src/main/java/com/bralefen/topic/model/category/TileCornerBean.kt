/*
 * Holds a tile's corner badge, with its type, text, color and a start/end pair of counts, and
 * writes it to and reads it from a Parcel in one fixed field order. The type field keeps a plain
 * String, and the Type enum lists the string values that field can take.
 */
package com.bralefen.topic.model.category

import android.os.Parcel
import android.os.Parcelable

/**
 * 角标类型。
 * no-无角标，
 * fix-固定文案，
 * down-倒计时
 */
class TileCornerBean() : Parcelable {
    var type:String? = null
    var text:String? = null
    var color:String? = null
    /** 最近开启人数开始值 */
    var count_start:Int? = null
    /** 最近开启人数结束值 */
    var count_end:Int? = null

    enum class Type(val value: String) {
        NO("no"),FIX("fix"),DOWN("down")
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        text = parcel.readString()
        color = parcel.readString()
        // readValue paired with writeValue keeps a null count as null instead of turning it into
        // 0.
        count_start = parcel.readValue(Int::class.java.classLoader) as? Int
        count_end = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeValue(count_start)
        parcel.writeValue(count_end)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileCornerBean> {
        override fun createFromParcel(parcel: Parcel): TileCornerBean {
            return TileCornerBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<TileCornerBean?> {
            return arrayOfNulls(size)
        }
    }


}
