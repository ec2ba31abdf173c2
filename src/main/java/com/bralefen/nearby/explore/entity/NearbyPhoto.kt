package com.bralefen.nearby.explore.entity

import com.bralefen.bean.feed.BaseFeed

/**
 * The photo section of a nearby discovery page: image feeds of people nearby.
 */
class NearbyPhoto {
    var feeds: List<BaseFeed>? = null
}
