/*
 * Groups CategoryItem lists under a category id as add, reduce and wish lists, and moves them
 * through a Parcel; FilterItem keeps a list of these.
 */
package com.bralefen.giftnew.manager

import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物过滤-过滤定义参数
 */
class FilterCategory() : Parcelable {
    var category_id: String? = null
    var add: ArrayList<CategoryItem>? = null
    var reduce: ArrayList<CategoryItem>? = null
    var wish: ArrayList<CategoryItem>? = null//集星愿礼物


    constructor(parcel: Parcel) : this() {
        category_id = parcel.readString()
        // writeTypedList writes each list and createTypedArrayList reads it back with
        // CategoryItem.CREATOR, in the order add, reduce, wish. A null list is written as a null
        // marker and comes back null rather than empty.
        add = parcel.createTypedArrayList(CategoryItem.CREATOR)
        reduce = parcel.createTypedArrayList(CategoryItem.CREATOR)
        wish = parcel.createTypedArrayList(CategoryItem.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category_id)
        parcel.writeTypedList(add)
        parcel.writeTypedList(reduce)
        parcel.writeTypedList(wish)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterCategory> {
        override fun createFromParcel(parcel: Parcel): FilterCategory {
            return FilterCategory(parcel)
        }

        override fun newArray(size: Int): Array<FilterCategory?> {
            return arrayOfNulls(size)
        }
    }
}
