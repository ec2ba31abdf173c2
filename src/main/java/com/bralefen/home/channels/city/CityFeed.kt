/*
 * List item that wraps one feed entry and exposes it through GetFeed's feed property.
 */
package com.bralefen.home.channels.city

import com.bralefen.staggeredfeed.BaseFeedItem

data class CityFeed(val baseFeedItem: BaseFeedItem) : CityListItem(), GetFeed {
    override val feed: BaseFeedItem
        get() = baseFeedItem
}
