/*
 * Network implementation of the watched-feed service. It requests scheme plus host plus the given
 * path, and parses each response into FocusData with focusDataParseFun.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.FocusData
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

open class GetWatchedFeedServiceImpl(path: String)
    : LiveServiceNet<FocusData, GetWatchedFeedService.Param>("${HttpConstant.SCHEME}${HttpConstant.HOST}$path", ::focusDataParseFun,
    FocusData::class.java),
        GetWatchedFeedService
