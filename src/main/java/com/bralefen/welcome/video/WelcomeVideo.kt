package com.bralefen.welcome.video

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed

/**
 * One page of the new-user welcome video: an anchor's video (its feed), its cover videoBg and the
 * anchor's id.
 */
class WelcomeVideo(val authorId: String, val videoBg: String, val relateId: String) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authorId)
        dest.writeString(videoBg)
        dest.writeString(relateId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WelcomeVideo> {
        override fun createFromParcel(parcel: Parcel): WelcomeVideo = WelcomeVideo(parcel)

        override fun newArray(size: Int): Array<WelcomeVideo?> = arrayOfNulls(size)

        /**
         * Null for a feed without an author.
         */
        fun fromFeed(feed: BaseFeed): WelcomeVideo? {
            val authorId = feed.authorId
            if (authorId.isNullOrEmpty()) return null
            return WelcomeVideo(authorId, (feed as? BaseFocusFeed)?.image ?: "", feed.relateid ?: "")
        }
    }
}
