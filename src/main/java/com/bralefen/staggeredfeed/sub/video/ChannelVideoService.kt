/*
 * A singleton network service that fetches FocusData for ChannelVideoParams from the video topic
 * endpoint and parses it with focusDataParseFun.
 */
package com.bralefen.staggeredfeed.sub.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

object ChannelVideoService : LiveServiceNet<FocusData, ChannelVideoParams>(HttpConstant.TOPIC.videoTopic, ::focusDataParseFun, FocusData::class.java)
