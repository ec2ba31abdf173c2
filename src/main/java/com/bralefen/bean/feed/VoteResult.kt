/*
 * Carries a vote response: the updated options, participant count and vote id, on top of
 * BaseBean's fields. The Parcel constructor reads after super(parcel) in the same order
 * writeToParcel writes after super.writeToParcel. The companion object named CREATOR is itself the
 * Parcelable.Creator.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class VoteResult : BaseBean {
    var options: List<VoteOption>? = null
    var people: Int? = 0
    var voteid: String? = ""


    constructor()
    constructor(parcel: Parcel) : super(parcel) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        options = parcel.createTypedArrayList(VoteOption.CREATOR)
        people = parcel.readValue(Int::class.java.classLoader) as? Int
        voteid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(options)
        parcel.writeValue(people)
        parcel.writeString(voteid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VoteResult> {
        override fun createFromParcel(parcel: Parcel): VoteResult {
            return VoteResult(parcel)
        }

        override fun newArray(size: Int): Array<VoteResult?> {
            return arrayOfNulls(size)
        }
    }
}
