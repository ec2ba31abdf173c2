/*
 * Network service that fetches channel-audio feed data from the GetFeedModularization endpoint and
 * parses responses into FocusData with focusDataParseFun.
 */
package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.FocusData
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

object ChannelAudioService :
    LiveServiceNet<FocusData, ChannelAudioParams>(
        HttpConstant.FEED.GetFeedModularization,
        ::focusDataParseFun,
        FocusData::class.java
    )
