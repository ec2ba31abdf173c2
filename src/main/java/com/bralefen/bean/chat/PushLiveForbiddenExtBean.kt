package com.bralefen.bean.chat

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * What a live ban notice shows: an icon, the reason and a second line, when it ends (expire, as
 * text) and the label of its button. A notice with neither reason nor expire is invalid (not shown).
 */
class PushLiveForbiddenExtBean() : Parcelable {
    var icon: String? = null
    var reason: String? = null
    var reason_sub: String? = null
    var expire: String? = null
    var btn_txt: String? = null

    constructor(parcel: Parcel) : this() {
        icon = parcel.readString()
        reason = parcel.readString()
        reason_sub = parcel.readString()
        expire = parcel.readString()
        btn_txt = parcel.readString()
    }

    fun parse(json: JSONObject?) {
        if (json == null) return
        icon = json.optString("icon")
        reason = json.optString("reason")
        reason_sub = json.optString("reason_sub")
        expire = json.optString("expire")
        btn_txt = json.optString("btn_txt")
    }

    /** Text that is not a JSON object leaves the fields as they were. */
    fun parseJsonStr(json: String?) {
        try {
            parse(JSONObject(json ?: return))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isInValid(): Boolean = reason.isNullOrEmpty() && expire.isNullOrEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeString(reason)
        dest.writeString(reason_sub)
        dest.writeString(expire)
        dest.writeString(btn_txt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushLiveForbiddenExtBean> {
        override fun createFromParcel(parcel: Parcel): PushLiveForbiddenExtBean = PushLiveForbiddenExtBean(parcel)
        override fun newArray(size: Int): Array<PushLiveForbiddenExtBean?> = arrayOfNulls(size)
    }
}
