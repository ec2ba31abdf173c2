/*
 * A push message that carries a live-forbidden notice: uid, type, reason, expire and an optional
 * nested ext object. parse fills the fields from JSON after the base class has parsed. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.bralefen.push

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.chat.PushLiveForbiddenExtBean
import com.bralefen.push.bean.BasePushMessage
import org.json.JSONObject

class PushLiveForbiddenBean() : BasePushMessage() {

    var uid: String? = ""
    var type: String? = ""
    var reason: String? = ""
    var expire: String? = ""
    var ext:PushLiveForbiddenExtBean? = null


    override fun parse(content: JSONObject?) {
        super.parse(content)
        // A null payload leaves every field at its empty-string default.
        if(content == null) return
        // optString returns an empty string for a missing key, so none of these four fields is
        // null after parsing.
        uid = content.optString("uid")
        type = content.optString("type")
        reason = content.optString("reason")
        expire = content.optString("expire")
        // ext stays null unless the JSON holds an object under that key.
        content.optJSONObject("ext")?.let {
            ext = PushLiveForbiddenExtBean()
            ext?.parse(it)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.uid)
        dest.writeString(this.type)
        dest.writeString(this.reason)
        dest.writeString(this.expire)
        dest.writeParcelable(this.ext, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushLiveForbiddenBean> {
        override fun createFromParcel(parcel: Parcel): PushLiveForbiddenBean = PushLiveForbiddenBean(parcel)

        override fun newArray(size: Int): Array<PushLiveForbiddenBean?> = arrayOfNulls(size)
    }

    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        type = parcel.readString()
        reason = parcel.readString()
        expire = parcel.readString()
        ext = parcel.readParcelable(PushLiveForbiddenExtBean::class.java.classLoader)
    }
}
