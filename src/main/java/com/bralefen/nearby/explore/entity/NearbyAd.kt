package com.bralefen.nearby.explore.entity

import com.bralefen.bean.feed.BaseFeed

/**
 * The ad section of a nearby discovery page: activity feeds shown as ad cells.
 */
class NearbyAd {
    var feeds: List<BaseFeed>? = null
}
