/*
 * Holds one page of hot feeds: more, offset and data go to ListWrapper, and two extra fields sit
 * alongside them.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.ListWrapper
import com.bralefen.bean.feed.BaseFeed

data class HotFeedResult(
    val more: Boolean,
    val offset: String?,
    val data: List<BaseFeed>,
    val isRecommend: Boolean,
    val secondSource: String?
) : ListWrapper<BaseFeed>(more, offset, data)
