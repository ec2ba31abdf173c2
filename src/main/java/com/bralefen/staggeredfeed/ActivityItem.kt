/*
 * A feed entry holding a cover URL and a target URL, with no feed passed to its base. It is
 * written to a Parcel as these two strings in order and read back in the same order, and reading
 * throws if either string comes back null.
 */
package com.bralefen.staggeredfeed

import android.os.Parcel
import android.os.Parcelable

data class ActivityItem(val coverUrl: String, val targetUrl: String): StaggeredFeedItem(null),Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItem> = object : Parcelable.Creator<ActivityItem> {
            override fun createFromParcel(source: Parcel): ActivityItem = ActivityItem(source)
            override fun newArray(size: Int): Array<ActivityItem?> = arrayOfNulls(size)
        }
    }

    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(coverUrl)
        writeString(targetUrl)
    }
}
