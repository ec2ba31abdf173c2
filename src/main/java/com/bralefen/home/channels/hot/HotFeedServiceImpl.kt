/*
 * Provides a single shared service that fetches hot feeds through LiveServiceNet and parses each
 * response into FocusData.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.FocusData
import com.bralefen.cloudcontrol.XPackCloudControlHelper
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

/**
 * The URL is picked once, when the object is first used, so HotFeedUseCase sets it again before
 * each request.
 */
object HotFeedServiceImpl : LiveServiceNet<FocusData, HotFeedServiceParams>(if (XPackCloudControlHelper.isAuditMode()) HttpConstant.Audit.HOT_FEEDS else HttpConstant.HotCard.HOT_FEEDS, ::focusDataParseFun, FocusData::class.java), HotFeedService
