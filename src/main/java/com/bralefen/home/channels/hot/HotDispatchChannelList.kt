/*
 * Wraps a DispatchChannelFeed as a HotItem that HotAdapter shows as view type 7.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.DispatchChannelFeed

data class HotDispatchChannelList(
    val channelFeed: DispatchChannelFeed
) : HotItem()
