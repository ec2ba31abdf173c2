package com.bralefen.staggeredfeed.sub.pk

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.AuchorBean

/**
 * One seat of a PK: the broadcaster, the live's cover, id and stream (sn), the seat's score and the
 * channel the live belongs to. pkId is not sent per seat; the list copies its PK's id onto it.
 */
class PKInfo() : Parcelable {
    var nickname: String? = null
    var score: Long = 0
    var cover: String? = null
    var relateid: String = ""
    var sn: String? = null
    var tjdot: String? = null
    var author: AuchorBean? = null
    var channel: String? = null
    var pkId: String? = null

    constructor(parcel: Parcel) : this() {
        nickname = parcel.readString()
        score = parcel.readLong()
        cover = parcel.readString()
        relateid = parcel.readString() ?: ""
        sn = parcel.readString()
        tjdot = parcel.readString()
        author = parcel.readParcelable(AuchorBean::class.java.classLoader)
        channel = parcel.readString()
        pkId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeLong(score)
        parcel.writeString(cover)
        parcel.writeString(relateid)
        parcel.writeString(sn)
        parcel.writeString(tjdot)
        parcel.writeParcelable(author, flags)
        parcel.writeString(channel)
        parcel.writeString(pkId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PKInfo> {
        override fun createFromParcel(parcel: Parcel): PKInfo = PKInfo(parcel)

        override fun newArray(size: Int): Array<PKInfo?> = arrayOfNulls(size)
    }
}
