package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.HeadLineFeed

/**
 * A headline row of the hot list (view type 3): the lines HeadLineView shows in turn.
 */
data class HotHeadLine(val headLines: List<HeadLineFeed.HeadLine>) : HotItem()
