package com.bralefen.nearby.explore.entity

import com.bralefen.bean.feed.BaseFeed

/**
 * The big-card section of a nearby discovery page: lives shown one to a row.
 */
class NearbyBig {
    var feeds: List<BaseFeed>? = null
}
