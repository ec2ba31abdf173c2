/*
 * Holds the top-level gift filter data: an anchor uid, a version, per-platform FilterItem entries,
 * a ChargeSummary and two string lists. Writing it to a Parcel recurses through FilterItem,
 * FilterCategory and CategoryItem, and the parcel constructor rebuilds the same tree in the same
 * field order.
 */
package com.bralefen.giftnew.manager

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class FilterBean() : BaseBean(), Parcelable {

    var anchor_uid: String? = null
    var version: String? = null
    var list: ArrayList<FilterItem>? = null
    var charge_summary: ChargeSummary? = null
    var room_show_category: ArrayList<String>? = null
    //已解锁的
    var unlock_gift_list: ArrayList<String>? = null

    constructor(parcel: Parcel) : this() {
        anchor_uid = parcel.readString()
        version = parcel.readString()
        // Reads must follow the order of the fields written in writeToParcel.
        charge_summary = parcel.readParcelable(ChargeSummary::class.java.classLoader)
        // writeList stores each FilterItem with its class name, so reading needs a class loader
        // that can find FilterItem. The cast back to ArrayList is unchecked, and a list written as
        // null stays null.
        list = parcel.readArrayList(FilterItem::class.java.classLoader) as ArrayList<FilterItem>?
        room_show_category = parcel.createStringArrayList()
        unlock_gift_list = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(anchor_uid)
        parcel.writeString(version)
        parcel.writeParcelable(charge_summary, flags)
        parcel.writeList(list)
        parcel.writeStringList(room_show_category)
        parcel.writeStringList(unlock_gift_list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterBean> {
        override fun createFromParcel(parcel: Parcel): FilterBean {
            return FilterBean(parcel)
        }

        override fun newArray(size: Int): Array<FilterBean?> {
            return arrayOfNulls(size)
        }
    }

}
