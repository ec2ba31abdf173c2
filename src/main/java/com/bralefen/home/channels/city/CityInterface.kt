package com.bralefen.home.channels.city

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * Opens a live of the city channel in the watch list, with the channel's lives to swipe through.
 */
interface CityInterface {
    fun jumpLiveFromCity(context: Context, liveStatistic: CityLiveStatistic, baseFeed: BaseFeed,
                         liveFeedList: List<BaseFeed>, params: GetStaggeredLivesUseCaseParams, hasMore: Boolean)
}
