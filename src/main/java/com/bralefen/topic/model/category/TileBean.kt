/*
 * Holds one tile's background, route and its nested title, subtitle and corner objects, and moves
 * them through a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Changing one order without the other misreads every later field.
 */
package com.bralefen.topic.model.category

import android.os.Parcel
import android.os.Parcelable

/**
 * 内部元素
 */
class TileBean() :
    Parcelable {
    // 背景图 url
    var bg: String? = null
    // 跳转路由
    var schema: String? = null
    /** 标题 */
    var title: TileTitleBean? = null
    /** 副标题 */
    var subtitle:TileSubtitleBean? = null
    /** 角标 */
    var corner: TileCornerBean? = null

    constructor(parcel: Parcel) : this() {
        bg = parcel.readString()
        schema = parcel.readString()
        // Nested objects go through writeParcelable and readParcelable, which record their class,
        // so a null field comes back as null.
        title = parcel.readParcelable(TileTitleBean::class.java.classLoader)
        subtitle = parcel.readParcelable(TileSubtitleBean::class.java.classLoader)
        corner = parcel.readParcelable(TileCornerBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bg)
        parcel.writeString(schema)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(subtitle, flags)
        parcel.writeParcelable(corner, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TileBean> {
        override fun createFromParcel(parcel: Parcel): TileBean {
            return TileBean(
                parcel
            )
        }

        override fun newArray(size: Int): Array<TileBean?> {
            return arrayOfNulls(size)
        }
    }


}
