package com.bralefen.nearby.explore.entity

import com.bralefen.bean.feed.BaseFeed

/**
 * The small-card section of a nearby discovery page; more says whether a further page follows.
 */
class NearbySmall {
    var feeds: List<BaseFeed>? = null
    var more: Boolean = false
}
