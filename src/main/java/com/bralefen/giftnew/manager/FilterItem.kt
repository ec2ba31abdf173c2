/*
 * Ties a platform string to its FilterCategory list and a list of wish ids, and parcels them for
 * FilterBean.
 */
package com.bralefen.giftnew.manager

import android.os.Parcel
import android.os.Parcelable

class FilterItem() : Parcelable {
    var platform: String? = null
    var category: ArrayList<FilterCategory>? = null
    var wish: ArrayList<String>? = null//解锁集星愿需要的


    constructor(parcel: Parcel) : this() {
        platform = parcel.readString()
        // Parceling recurses here: each FilterCategory writes its own CategoryItem lists, so all
        // three classes must keep their read and write orders matched.
        category = parcel.createTypedArrayList(FilterCategory.CREATOR)
        wish = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(platform)
        parcel.writeTypedList(category)
        parcel.writeStringList(wish)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(parcel)
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
