/*
 * Describes a feed category by its title, request tag, source name, banner tag and an optional
 * type string, and sends it through a Parcel; the companion holds the creator and the known type
 * codes.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.kotlin.KParcelable

/**
 * 用于Feed流的分类
 */
data class FeedCategory(
        val title: String,
        val requestTag: String,
        val name_source: String,
        val bannerTag: String,
        val type: String? = ""
) : KParcelable {

    /**
     * Reads must follow writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()
    )

    /**
     * Writes the five fields in the order of the constructor; only type may be null, because the
     * Parcel constructor reads the first four with a non-null assertion.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(requestTag)
        dest.writeString(name_source)
        dest.writeString(bannerTag)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCategory> = object : Parcelable.Creator<FeedCategory> {
            override fun createFromParcel(source: Parcel): FeedCategory = FeedCategory(source)
            override fun newArray(size: Int): Array<FeedCategory?> = arrayOfNulls(size)
        }

        //feed类型
        const val TYPE_FEED = ""
        //视频类型
        const val TYPE_VIDEO = "vi"
        //音频类型
        const val TYPE_AUDIO = "mod"
        // 热度类型
        const val TYPE_HOT = "card"
        // PK类型
        const val TYPE_PK = "pk"
    }
}
