/*
 * Groups the header sections of a nearby refresh, which are a banner, a titled live list and a
 * titled list of other feeds, and decides whether any section has something to show.
 */
package com.bralefen.main.nearby

import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

data class NearbySinglePageHeadFeedsWrap(
        val halfBannerFeed: ActivityBannerFeed?,
        val nearbyLiveTitle: NearbyLiveTitle?, val nearbyLiveFeeds: List<LiveFeed>?,
        val nearbyDynamicTitle: NearbyDynamicTitle?, val nearbyDynamaicFeeds: List<BaseFeed>?
) {

    /**
     * True if the banner has at least two cards, or if a section has both a title and a non-empty
     * list. For example, a one-card banner with no live or dynamic title gives false.
     */
    fun hasContent(): Boolean {
        val bannerCards = halfBannerFeed?.cards
        if (bannerCards != null && bannerCards.size >= 2) {
            return true
        } else if (nearbyLiveTitle != null && nearbyLiveFeeds != null && nearbyLiveFeeds.size > 0) {
            return true
        }

        if (nearbyDynamicTitle != null && nearbyDynamaicFeeds != null && nearbyDynamaicFeeds.size > 0) {
            return true
        }

        return false
    }
}
