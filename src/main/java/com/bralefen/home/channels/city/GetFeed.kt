package com.bralefen.home.channels.city

import com.bralefen.staggeredfeed.BaseFeedItem

/**
 * A row that carries a feed; its feeds go with the next request as the list already shown.
 */
interface GetFeed {
    val feed: BaseFeedItem
}
