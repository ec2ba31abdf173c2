/*
 * Wraps a TopCarouselFeed as view type 6, which findGridIndex counts alongside grids.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.TopCarouselFeed

data class HotCarouselList(
    val topFeed: TopCarouselFeed
) : HotItem()
