/*
 * Pairs a fetched HotFeedResult with the HotItem list built from it and exposes the result's
 * paging fields.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed

class HotResultWithHotItem(private val hotResult: HotFeedResult, hotItem: List<HotItem>) {
    val hotItems: List<HotItem> = hotItem
    /**
     * These values are read once at construction; end takes the result's isRecommend flag.
     */
    val hasMore = hotResult.more
    val nextCursor = hotResult.offset
    val feeds = hotResult.data
    val end = hotResult.isRecommend
    /**
     * Equality and hash use only the wrapped result and the item list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotResultWithHotItem) return false
        if (hotResult != other.hotResult) return false
        if (hotItems != other.hotItems) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hotResult.hashCode()
        result = 31 * result + hotItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "HotResultWithHotItem(hotResult=$hotResult, hotItem=$hotItems)"
    }


}
