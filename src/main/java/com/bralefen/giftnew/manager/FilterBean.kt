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
        // Reads must follow the order of the fields written after the superclass data in
        // writeToParcel.
        charge_summary = parcel.readParcelable(ChargeSummary::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(anchor_uid)
        parcel.writeString(version)
        // A null charge_summary is written so that readParcelable returns null for it.
        parcel.writeParcelable(charge_summary, flags)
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
