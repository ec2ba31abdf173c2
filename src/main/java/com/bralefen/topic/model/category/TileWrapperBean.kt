/*
 * Holds one section of tiles, with a numeric type, a layout code matching the Layout enum and the
 * list of TileBean entries, all carried through a Parcel. Fields are read back in the same order
 * they are written.
 */
package com.bralefen.topic.model.category

import android.os.Parcel
import android.os.Parcelable

/**
 * 第一部分大元素
 */
class TileWrapperBean() : Parcelable {
    // 布局类型
    var type: Int? = null
    // 瓷砖布局类型：
//    A-左1右2，
//    B-左2右1，
//    C-一行一个，
//    D-一行两个
    var layout: String? = null
    /** 瓷砖列表 */
    var tilesList: MutableList<TileBean>? = null
    enum class Layout(val value: String) {
        A("A"),B("B"),C("C"),D("D")
    }

    constructor(parcel: Parcel) : this() {
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        layout = parcel.readString()
        // Passes TileBean's companion CREATOR to rebuild each element. writeTypedList stores no
        // class names, so the list may hold only TileBean, and a null list reads back as null.
        tilesList = parcel.createTypedArrayList(TileBean)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeString(layout)
        parcel.writeTypedList(tilesList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileWrapperBean> {
        override fun createFromParcel(parcel: Parcel): TileWrapperBean {
            return TileWrapperBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<TileWrapperBean?> {
            return arrayOfNulls(size)
        }
    }

}
