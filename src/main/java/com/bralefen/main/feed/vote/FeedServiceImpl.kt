/*
 * Binds the feed endpoint to FocusFeedParser output typed as BaseFocusFeed and implements
 * FeedService; marked deprecated in favour of GetFeedInfoService.
 */
package com.bralefen.main.feed.vote

import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveService

@Deprecated ("使用GetFeedInfoService，因为在更底层的module里面")
object FeedServiceImpl : LiveService<BaseFocusFeed, FeedService.Param> (
    url = HttpConstant.FEED.GetFeed,
    parser = { BaseFocusFeed.FocusFeedParser().parse(it) },
    dataClass = BaseFocusFeed::class.java
), FeedService
