/*
 * Holds a gift id and an optional sort value and flattens them into an Android Parcel;
 * FilterCategory rebuilds lists of these through CREATOR.
 */
package com.bralefen.giftnew.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物过滤-过滤定义参数
 */
class CategoryItem() : Parcelable {
    var giftid: String? = null
    var sort: Int? = null

    constructor(parcel: Parcel) : this() {
        giftid = parcel.readString()
        // writeValue and readValue keep the null case, so a missing sort comes back as null rather
        // than 0.
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(giftid)
        parcel.writeValue(sort)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryItem> {
        override fun createFromParcel(parcel: Parcel): CategoryItem {
            return CategoryItem(parcel)
        }

        override fun newArray(size: Int): Array<CategoryItem?> {
            return arrayOfNulls(size)
        }
    }


}
