/*
 * Describes one page of topics: an offset, whether more pages follow, and the list of topic beans.
 * Only offset and the more flag go into a parcel. The list is not written, so a bean built through
 * CREATOR has a null list.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

import java.util.ArrayList

class ProomTopicsResult() : BaseBean() {
    var offset: Int = 0
    var more: Boolean = false
    /**
     * The list stays null until it is assigned, so callers must check it before iterating.
     */
    var list: ArrayList<ProomTopicBean>? = null

    constructor(parcel: Parcel) : this() {
        offset = parcel.readInt()
        more = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(offset)
        // The more flag is stored as one byte, 1 for true and 0 for false, and the constructor
        // reads any nonzero byte as true.
        parcel.writeByte(if (more) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProomTopicsResult> {
        override fun createFromParcel(parcel: Parcel): ProomTopicsResult {
            return ProomTopicsResult(parcel)
        }

        override fun newArray(size: Int): Array<ProomTopicsResult?> {
            return arrayOfNulls(size)
        }
    }
}
