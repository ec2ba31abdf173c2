/*
 * Nine award fields are written by writeToParcel and read back by the Parcel constructor in
 * exactly the same sequence. Reordering, adding or removing a field on only one side shifts every
 * later field out of place.
 */
package com.bralefen.detail.emperor

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable award item; the parcel carries every field.
 */
class EmperorWorshipAwardItem() : Parcelable {
    var duration: Long? = 0
    var ext: String? = ""
    var icon: String? = ""
    var id: String? = ""
    var name: String? = ""
    var num: Int? = 0
    var subtype: String? = ""
    var type: Int? = 0
    var content: String? = ""

    constructor(parcel: Parcel) : this() {
        // Nullable numbers go through readValue so that null survives the round trip, and as?
        // yields null instead of throwing if the stored value has another type.
        duration = parcel.readValue(Long::class.java.classLoader) as? Long
        ext = parcel.readString()
        icon = parcel.readString()
        id = parcel.readString()
        name = parcel.readString()
        num = parcel.readValue(Int::class.java.classLoader) as? Int
        subtype = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records the value's type with it, which is what lets readValue restore either
        // null or the boxed number.
        parcel.writeValue(duration)
        parcel.writeString(ext)
        parcel.writeString(icon)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(num)
        parcel.writeString(subtype)
        parcel.writeValue(type)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmperorWorshipAwardItem> {
        override fun createFromParcel(parcel: Parcel): EmperorWorshipAwardItem {
            return EmperorWorshipAwardItem(parcel)
        }

        override fun newArray(size: Int): Array<EmperorWorshipAwardItem?> {
            return arrayOfNulls(size)
        }
    }

}
