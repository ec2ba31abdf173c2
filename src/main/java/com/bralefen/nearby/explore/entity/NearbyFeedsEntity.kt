package com.bralefen.nearby.explore.entity

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed

/**
 * The sections of a nearby discovery page; a section the server leaves out stays null.
 */
class NearbyFeedsEntity {
    var banner: ActivityBannerFeed? = null
    var ad: NearbyAd? = null
    var small: NearbySmall? = null
    var big: NearbyBig? = null
    var photo: NearbyPhoto? = null

    /**
     * Drops from the small, big and photo sections the feeds whose author is in authorIds.
     */
    fun wash(authorIds: Set<String>) {
        small?.let { it.feeds = it.feeds?.without(authorIds) }
        big?.let { it.feeds = it.feeds?.without(authorIds) }
        photo?.let { it.feeds = it.feeds?.without(authorIds) }
    }

    private fun List<BaseFeed>.without(authorIds: Set<String>) = filterNot { it.authorId in authorIds }
}
