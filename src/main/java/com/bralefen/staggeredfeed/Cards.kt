/*
 * Holds a list of CardInfo cards for the staggered feed, with a page value and two optional
 * labels, as a StaggeredFeedItem that can be passed through a Parcel.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.main.home.bean.CardInfo

data class Cards(
        val cardList: List<CardInfo>,
        val page: String = "",
        val firstButtonName: String? = null,
        val secondSource: String? = null
) : StaggeredFeedItem(), Parcelable {
    fun isNotEmpty() = cardList.isNotEmpty()

    /**
     * Reads cardList and then page, in the same order that writeToParcel writes them;
     * firstButtonName and secondSource are not in the parcel, so they take their null defaults.
     */
    constructor(source: Parcel) : this(
            source.createTypedArrayList(CardInfo.CREATOR)!!,
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(cardList)
        dest.writeString(page)

    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cards> = object : Parcelable.Creator<Cards> {
            override fun createFromParcel(source: Parcel): Cards = Cards(source)
            override fun newArray(size: Int): Array<Cards?> = arrayOfNulls(size)
        }
    }
}
