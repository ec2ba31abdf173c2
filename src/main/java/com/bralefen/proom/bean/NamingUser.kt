/*
 * Extends AuchorBean with a time window, an image, a nested AuchorBean and an in-room flag, and
 * writes them into the Parcel after the parent's fields. The Parcel constructor must read them
 * back in exactly the order writeToParcel writes them. isNaming checks the current epoch second
 * against the window.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.AuchorBean

class NamingUser : AuchorBean {

    var start_at: String? = ""

    var expired_at: String? = ""

    var image: String? = ""

    var user: AuchorBean? = null

    var in_room: Boolean? = false

    /**
     * True when start_at <= now < expired_at, with both parsed as epoch seconds; e.g. start 100,
     * expiry 200 and now 150 give true, while now 200 gives false. A null or unparsable start
     * counts as 0, and a null or unparsable expiry also counts as 0, which makes the result false.
     */
    val isNaming: Boolean
        get() {
            val time: Long = System.currentTimeMillis() / 1000
            return start_at?.toLongOrNull() ?: 0L <= time && time < (expired_at?.toLongOrNull() ?: 0L)
        }

    constructor() {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.start_at)
        parcel.writeString(this.expired_at)
        parcel.writeString(this.image)
        parcel.writeParcelable(this.user, flags)
        // writeValue tags the Boolean so a null in_room survives the round trip; the reader's as?
        // cast yields null for anything that is not a Boolean.
        parcel.writeValue(in_room)
    }

    companion object CREATOR : Parcelable.Creator<NamingUser> {
        override fun createFromParcel(parcel: Parcel): NamingUser {
            return NamingUser(parcel)
        }

        override fun newArray(size: Int): Array<NamingUser?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        this.start_at = parcel.readString()
        this.expired_at = parcel.readString()
        this.image = parcel.readString()
        this.user = parcel.readParcelable(AuchorBean::class.java.classLoader)
        in_room = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun describeContents(): Int {
        return 0
    }
}
