/*
 * Holds one parsed feed section, whose offset and isMore tell the loader where the next page
 * starts and whether one exists.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.bean.feed.BaseFeed

class HotFeedsSection {
    var feeds: List<BaseFeed> = listOf()
    var isMore = false
    var offset: String = ""
    var title: String? = null
    var name: String? = null
    var tab: String? = null

    val isEmpty: Boolean
        get() = feeds.isEmpty()
}
