/*
 * Holds the configuration of one startup action and makes it Parcelable. Only actionId and
 * activityId are written to and read from the parcel, in that order. Every other field comes back
 * at its default after a round trip.
 */
package com.bralefen.main.startup.bean

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

open class StartUpActionBean : Parcelable {
    var schema: String? = null

    /**
     * Stored in seconds and read in milliseconds: a stored 3 reads as 3000.
     */
    var delay: Long = 0
        get() = field * 1000

    var endTime: Long? = null

    var from = "startup"

    var activityName: String? = null

    var triggerDepend: Int = 1

    var actionId: String? = null

    var extend: JSONObject? = null

    var activityId: String? = null

    constructor() {

    }

    constructor(parcel: Parcel) : this() {
        actionId = parcel.readString()
        activityId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionId)
        parcel.writeString(activityId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartUpActionBean> {
        override fun createFromParcel(parcel: Parcel): StartUpActionBean {
            return StartUpActionBean(parcel)
        }

        override fun newArray(size: Int): Array<StartUpActionBean?> {
            return arrayOfNulls(size)
        }
    }
}
