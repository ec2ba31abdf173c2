/*
 * Wraps a DispatchChannelFeed as a parcelable staggered item and lazily derives lists that hold
 * only its live feeds.
 */
package com.bralefen.staggeredfeed

import android.os.Parcelable
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StaggeredDispatchChannelFeed(
        val dcf: DispatchChannelFeed
) : StaggeredFeedItem(), Parcelable {

    /**
     * Convert available live feed to necessary dispatch items.
     */
    @IgnoredOnParcel
    val dispatchItems: List<DispatchItem> by lazy {
        // Each live feed becomes a two-column grid model wrapped in DispatchFeed. The list is
        // built on first access, is not parcelled, and is rebuilt after unparcelling.
        dispatchLives.asSequence()
                .map { it.toFeedItem() }
                .map { createFeedGridViewModel(it, false, spanCount = 2) }
                .map { DispatchItem.DispatchFeed(it) }
                .toList()
    }

    @IgnoredOnParcel
    val dispatchLives: List<LiveFeed> by lazy {
        // Topic feeds that are not LiveFeed are dropped, so indices shift. For example, [live A,
        // other B, live C] becomes [A, C].
        dcf.topicFeeds.filterIsInstance<LiveFeed>()
    }

    /**
     * Copied from dcf when the object is constructed.
     */
    val duration: Int = dcf.time_threshold

    /**
     * Returns null outside the valid range. With two lives, positions 2 and -1 both give null.
     */
    fun getLives(position: Int): LiveFeed? = if (position in 0 until dispatchLives.size) {
        dispatchLives[position]
    } else {
        null
    }
}
