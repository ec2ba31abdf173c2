/*
 * Describes one tab: normal and selected icons, a name, a type, a position, a URL, a version
 * string, an action type and a red-dot flag. Five of its strings are carried through a Parcel.
 */
package com.bralefen.guard.dialog.bean

import android.os.Parcel
import android.os.Parcelable

class Tab() : Parcelable {
    var norIcon: String? = null
    var selIcon: String? = null
    var tabName: String? = null
    var tabType: String? = null
    var position:String?=null
    var url: String? = null
    var androidVersion:String?=null
    var actionType:String?=null
    var clickRedDot: Boolean = false //红点是否要消掉

    /**
     * Reads norIcon, selIcon, tabName, tabType and url in the same order writeToParcel writes
     * them. Parcel values are positional, so reordering either side would put every value into the
     * wrong property.
     */
    constructor(parcel: Parcel) : this() {
        norIcon = parcel.readString()
        selIcon = parcel.readString()
        tabName = parcel.readString()
        tabType = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(norIcon)
        parcel.writeString(selIcon)
        parcel.writeString(tabName)
        parcel.writeString(tabType)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tab> {
        override fun createFromParcel(parcel: Parcel): Tab {
            return Tab(parcel)
        }

        override fun newArray(size: Int): Array<Tab?> {
            return arrayOfNulls(size)
        }
    }


}
