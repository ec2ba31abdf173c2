/*
 * Pages a channel's video list through ChannelVideoService and keeps the accumulated items along
 * with the server's paging cursor. refresh sends no offset and replaces items. loadMore sends the
 * stored offset, appends only videos whose getRelateId is not already held, and publishes just
 * that new batch. Each successful response updates offset and hasMore, and each error goes to
 * failureLiveData tagged REFRESH or APPEND. Set channelId before either call, because buildParams
 * reads it.
 */
package com.bralefen.staggeredfeed.sub.video

import android.app.Application
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

class ChannelVideoViewModel(application: Application) : RlwViewModel<AbstractChannelVideo>(application) {
    /**
     * Cursor taken from the last successful response; it stays null until one arrives, so a
     * loadMore before any refresh sends a null offset.
     */
    var offset: String? = null
        private set
    var hasMore = true
        private set
    val videoCount: Int
        get() = items.size
        
    var channelId: String? = null

    /**
     * Keeps only VideoFeed entries, dropping other feed kinds, and wraps each one in ChannelVideo
     * in response order.
     */
    private fun toChannelVideos(focusData: FocusData): List<AbstractChannelVideo> {
        val videos = focusData.feeds.filterIsInstance<VideoFeed>()
        return videos.map { ChannelVideo(it) }
    }

    override fun refresh() {
        ChannelVideoService.request(buildParams(true)) {
            it.fold(
                { ex -> failureLiveData.value = PageFailure(PageListType.REFRESH, ex) },
                { focusData ->
                    offset = focusData.offset
                    hasMore = focusData.more
                    val newList = toChannelVideos(focusData) ?: return@fold Unit
                    items = newList
                    pageListLiveData.value = PageList(items, focusData.more, PageListType.REFRESH)
                }
            )
        }
    }

    override fun loadMore() {
        ChannelVideoService.request(buildParams(false)) {
            it.fold(
                { ex -> failureLiveData.value = PageFailure(PageListType.APPEND, ex) },
                { focusData ->
                    offset = focusData.offset
                    hasMore = focusData.more
                    // skip videos that are already in the list
                    val curIds = items.map { it.getRelateId() }.toSet()
                    val newList = toChannelVideos(focusData)?.filter {
                        !curIds.contains(it.getRelateId())
                    } ?: return@fold Unit
                    items = items.toMutableList().apply { addAll(newList) }
                    // The APPEND page carries only the new slice, while REFRESH publishes the
                    // whole list.
                    pageListLiveData.value = PageList(newList, focusData.more, PageListType.APPEND)
                }
            )
        }
    }

    /**
     * When clear is true the offset is left out, so the request starts from the first page.
     */
    fun buildParams(clear: Boolean): ChannelVideoParams = if (clear) {
        ChannelVideoParams(channelId)
    } else {
        ChannelVideoParams(channelId, offset)
    }
}
