/*
 * Holds one LiveFeed for a large grid row, which HotAdapter shows as view type 5.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.LiveFeed

data class HotBigFeedGrid(
        val liveFeed: LiveFeed
) : HotItem()
