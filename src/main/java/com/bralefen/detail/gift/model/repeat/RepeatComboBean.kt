/*
 * Groups the optional Webm animations for a combo gift display in a Parcelable holder, one field
 * per display stage; every field starts null.
 */
package com.bralefen.detail.gift.model.repeat

import android.os.Parcel
import android.os.Parcelable

class RepeatComboBean() : Parcelable {
    //礼物动效展示
    //初始合体左
    var f_l: Webm? = null
    //初始合体右
    var f_p: Webm? = null
    //合体后正常
    var n: Webm? = null
    //合体后
    var p: Webm? = null
    //使用pk的逻辑
    var pk: Webm? = null

    /**
     * Creator rebuilds instances through the Parcel constructor; newArray gives an all-null array
     * of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<RepeatComboBean> {
        override fun createFromParcel(parcel: Parcel): RepeatComboBean {
            return RepeatComboBean(parcel)
        }

        override fun newArray(size: Int): Array<RepeatComboBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }
}
