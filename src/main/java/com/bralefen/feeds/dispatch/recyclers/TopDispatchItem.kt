/*
 * Sealed dispatch-list item type; its only variant wraps a grid view model.
 */
package com.bralefen.feeds.dispatch.recyclers

sealed class TopDispatchItem {

    class TopDispatchFeed(val feedGridViewModel: TopFeedGridViewHolder.TopFeedGridViewModel) : TopDispatchItem()
}
