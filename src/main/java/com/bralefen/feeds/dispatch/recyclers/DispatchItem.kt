/*
 * Sealed set of pager items; its only variant wraps a grid feed model.
 */
package com.bralefen.feeds.dispatch.recyclers

import com.bralefen.feeds.grid.FeedGridViewHolder

sealed class DispatchItem {
    class DispatchFeed(val feedGridViewModel: FeedGridViewHolder.FeedGridViewModel) : DispatchItem()
}
