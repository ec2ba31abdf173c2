package com.bralefen.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.push.bean.BasePushMessage
import org.json.JSONObject

/**
 * The welfare-centre entry of the square's top bar, from the welfare list or pushed (type 358):
 * type "icon" shows icon there and opens url on a tap.
 */
class WelfareCenterData() : BasePushMessage() {

    var type: String? = null
    var icon: String? = null
    var url: String? = null

    override fun parse(content: JSONObject?) {
        super.parse(content)
        if (content == null) return
        type = content.optString("type")
        icon = content.optString("icon")
        url = content.optString("url")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(icon)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        icon = parcel.readString()
        url = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<WelfareCenterData> {
        override fun createFromParcel(parcel: Parcel): WelfareCenterData = WelfareCenterData(parcel)

        override fun newArray(size: Int): Array<WelfareCenterData?> = arrayOfNulls(size)
    }
}
