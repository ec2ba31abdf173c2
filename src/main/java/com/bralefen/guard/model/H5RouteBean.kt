/*
 * Holds routing fields and a JSON params object for a page request; MyVirtualViewModel posts it
 * through routeLiveData and compares its actionType with each tab's actionType in locateTab.
 */
package com.bralefen.guard.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class H5RouteBean() : Parcelable {
    var actionType: String? = null
    var page: String? = null
    var subTabType: String? = null
    var userId: String? = null

    var params: JSONObject? = null

    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    companion object CREATOR : Parcelable.Creator<H5RouteBean> {
        override fun createFromParcel(parcel: Parcel): H5RouteBean {
            return H5RouteBean(parcel)
        }

        override fun newArray(size: Int): Array<H5RouteBean?> {
            return arrayOfNulls(size)
        }
    }

}
