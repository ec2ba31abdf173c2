/*
 * Parcelable bean holding a list of hotwords and a riddle; the constructor and the CREATOR
 * companion rebuild an instance from a Parcel by reading back the typed list that writeToParcel
 * writes.
 */
package com.bralefen.views.emojiedit.hotword

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class HotwordList(): BaseBean() {
    var list: List<Hotword>? = null
    var riddle: RiddleInfo? = null

    /**
     * Restores only the hotword list; riddle is not read here and is not written by writeToParcel,
     * so it stays null after unparceling.
     */
    constructor(`in`: Parcel) : this() {
        list = `in`.createTypedArrayList(Hotword.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HotwordList> {
        override fun createFromParcel(parcel: Parcel): HotwordList {
            return HotwordList(parcel)
        }

        override fun newArray(size: Int): Array<HotwordList?> {
            return arrayOfNulls(size)
        }
    }

}
