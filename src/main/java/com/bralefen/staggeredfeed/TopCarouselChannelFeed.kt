/*
 * Wraps a TopCarouselFeed as a carousel feed item and exposes its live feeds along with the view
 * models built from them. Only dcf and type go into the Parcel; after unparceling, duration and
 * maskUrl are read again from dcf, showConfig returns to its default, and both lazy lists are
 * rebuilt on first access.
 */
package com.bralefen.staggeredfeed

import android.os.Parcelable
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TopCarouselFeed
import com.bralefen.feeds.dispatch.recyclers.TopDispatchItem
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.LivingLog
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TopCarouselChannelFeed(val dcf: TopCarouselFeed, val type: Int) : StaggeredFeedItem(), Parcelable {
    @IgnoredOnParcel
    val duration: Int = dcf.time_threshold
    @IgnoredOnParcel
    val maskUrl = dcf.topic_feeds_bottom_bg
    @IgnoredOnParcel
    var showConfig: ShowConfig =  ShowConfig.DEFAULE_SHOWCONFIG

    @IgnoredOnParcel
    val dispatchItems: List<TopDispatchItem> by lazy {
        LivingLog.debug("scott", "dispatchLives.size: ${dispatchLives.size}")
        dispatchLives.asSequence().map {
            LivingLog.debug("scott", "mapFeedToModel: $it")
            it.toFeedItem()
        }.map {
            LivingLog.debug("scott", "mapFeedGridViewModel: $it  showConfig: $showConfig  type: $type")
            if (type == 1) {
                createTopFeedGridViewModel(it, spanCount = 2)
            } else {
                createTopFeedGridViewModel(it, showConfig = showConfig, spanCount = 2)
            }
        }.map {
            LivingLog.debug("scott", "TopDispatchFeed: $it")
            TopDispatchItem.TopDispatchFeed(it)
        }.toList()
    }

    @IgnoredOnParcel
    val dispatchLives: List<LiveFeed> by lazy {
        // Keeps only the LiveFeed entries of topicFeeds, in their order, so an index here matches
        // the same index in dispatchItems.
        dcf.topicFeeds.filterIsInstance<LiveFeed>()
    }

    /**
     * Returns null for any position outside zero to size minus one; for example, position 3 with
     * three lives returns null.
     */
    fun getLives(position: Int): LiveFeed? {
        if (position < 0 || position >= dispatchLives.size) {
            return null
        }
        return dispatchLives[position]
    }
}
