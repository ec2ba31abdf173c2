/*
 * Carries one page of BackpackSearchBean results with a paging offset and a more flag, written to
 * a Parcel after BaseBean's data.
 */
package com.bralefen.detail.gift

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class BackpackSearchBeanList: BaseBean {
    var list: List<BackpackSearchBean>? =null
    //当前页
    var offset:Int? =0
    //是否有更多
    var more:Boolean? =false
    constructor()
    constructor(parcel: Parcel) : super(parcel) {
        // The read order must mirror writeToParcel; a list written as null is read back as null.
        list = parcel.createTypedArrayList(BackpackSearchBean.CREATOR)
        // The safe cast yields null when null was written, not the default 0.
        offset = parcel.readValue(Int::class.java.classLoader) as? Int
        more = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(list)
        // writeValue tags each value's type, which lets a null offset or more survive the round
        // trip.
        parcel.writeValue(offset)
        parcel.writeValue(more)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackpackSearchBeanList> {
        override fun createFromParcel(parcel: Parcel): BackpackSearchBeanList {
            return BackpackSearchBeanList(parcel)
        }

        override fun newArray(size: Int): Array<BackpackSearchBeanList?> {
            return arrayOfNulls(size)
        }
    }
}
