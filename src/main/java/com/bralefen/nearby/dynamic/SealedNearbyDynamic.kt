/*
 * A list row is either the permission placeholder, which has no feed, or a nearby feed wrapping a
 * LinearFeed.
 */
package com.bralefen.nearby.dynamic

import com.bralefen.feeds.IGetFeed
import com.bralefen.feeds.LinearFeed

sealed class SealedNearbyDynamic : IGetFeed {
    object PermissionHolder : SealedNearbyDynamic() {
        override fun getFeed(): LinearFeed? = null
    }

    data class NearbyDynamic(val linearFeed: LinearFeed) : SealedNearbyDynamic() {
        override fun getFeed() = linearFeed
    }
}
