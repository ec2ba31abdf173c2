/*
 * Parcelable PKItem that wraps a list of CardInfo banners. Only that list is written to the
 * parcel, and it is read back with CardInfo.CREATOR.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.os.Parcel
import android.os.Parcelable

import com.bralefen.main.home.bean.CardInfo

class PKCard(val banners: List<CardInfo>) : PKItem(), Parcelable {
    /**
     * The !! throws if the parcel holds no list at the read position.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(CardInfo.CREATOR)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(banners)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PKCard> {
        override fun createFromParcel(parcel: Parcel): PKCard {
            return PKCard(parcel)
        }

        override fun newArray(size: Int): Array<PKCard?> {
            return arrayOfNulls(size)
        }
    }
}
