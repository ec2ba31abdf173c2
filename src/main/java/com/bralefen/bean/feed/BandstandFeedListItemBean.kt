/*
 * Holds the recommendation line of a band-stand row item and passes it between screens as a
 * parcel. The outer bean wraps one nullable Feed and parcels it with writeParcelable, which
 * records Feed's class so that readParcelable can find Feed's CREATOR. Feed writes its two strings
 * and reads them back in the same order.
 */
package com.bralefen.bean.feed

import android.os.Parcel
import android.os.Parcelable

/**
 * An item of a band-stand row as JSON gives it: its "feed" part, with the line that says why it is
 * recommended (reason) and that line's icon (reason_color_value).
 */
class BandstandFeedListItemBean() : Parcelable {
    var feed: Feed? = null

    constructor(parcel: Parcel) : this() {
        // A feed that was null when written reads back as null, so callers must still check feed.
        feed = parcel.readParcelable(Feed::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(feed, flags)
    }

    override fun describeContents(): Int = 0

    class Feed() : Parcelable {
        var reason: String? = null
        var reason_color_value: String? = null

        constructor(parcel: Parcel) : this() {
            // reason must be read before reason_color_value, the order writeToParcel writes them;
            // changing one side only would swap the two texts.
            reason = parcel.readString()
            reason_color_value = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(reason)
            parcel.writeString(reason_color_value)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR gives Feed the static CREATOR field that Android's
         * Parcelable lookup needs.
         */
        companion object CREATOR : Parcelable.Creator<Feed> {
            override fun createFromParcel(parcel: Parcel): Feed = Feed(parcel)
            override fun newArray(size: Int): Array<Feed?> = arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<BandstandFeedListItemBean> {
        override fun createFromParcel(parcel: Parcel): BandstandFeedListItemBean = BandstandFeedListItemBean(parcel)
        override fun newArray(size: Int): Array<BandstandFeedListItemBean?> = arrayOfNulls(size)
    }
}
