/*
 * Lets a feed item say whether it should be left out.
 */
package com.bralefen.bean.feed

interface FeedFilter {
    /**
     * 是否过滤该item
     */
    fun filterLiveFeed(): Boolean
}
