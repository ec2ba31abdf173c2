/*
 * Loads party room feeds page by page for a list screen and publishes them through the inherited
 * live data. refresh and loadMore both call PartyRoomService with params from createParams, then
 * store the returned offset and more flag so the next loadMore continues from the last response.
 * Failures go to failureLiveData tagged with the page type; successes update items and post a
 * PageList.
 */
package com.bralefen.staggeredfeed.sub.audio.partyroom

import android.app.Application
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel

class PartyRoomViewModel(application: Application) : RlwViewModel<BaseFeed>(application = application) {

    var roomId: String? = null
    var offset: String? = null
    var hasMore: Boolean = true
    var filterTag: String? = null
    var filterSource: String? = null
    var filterIndex = 0

    fun getFeedCount() = items.size

    override fun refresh() {
        PartyRoomService.requestPartyRooms(createParams(true)) { either ->
            either.fold({
                failureLiveData.value = PageFailure(PageListType.REFRESH, it)
            }, {
                offset = it.offset
                hasMore = it.more
                getFeeds(it)?.let { feeds ->
                    items = feeds
                    filterIndex = 0
                    // The index is reset before a refresh, and the value returned here is kept and
                    // passed into the next loadMore call.
                    filterIndex = feeds.applySourcesAndRanks(filterTag, filterSource, null, filterIndex)
                }
                // Posted even when the response carries no feeds, in which case the previous items
                // are sent again.
                pageListLiveData.value = PageList(items, it.more, PageListType.REFRESH)
            })
        }
    }

    override fun loadMore() {
        PartyRoomService.requestPartyRooms(createParams(false)) { either ->
            either.fold({
                failureLiveData.value = PageFailure(PageListType.APPEND, it)
            }, {
                offset = it.offset
                hasMore = it.more
                // Ids already held; the new page keeps only LiveFeed entries whose relateid is not
                // among them, so held A, B plus a page of B, C appends just C.
                val feedIds = items.filterIsInstance<LiveFeed>().map { it.relateid }.toSet()
                getFeeds(it)?.let { feeds ->
                    val copyFeeds = feeds
                            .filterIsInstance<LiveFeed>()
                            .filterNot { feedIds.contains(it.relateid) }
                    filterIndex = copyFeeds.applySourcesAndRanks(filterTag, filterSource, null, filterIndex)
                    val cloneItems = items.toMutableList().apply {
                        addAll(copyFeeds)
                    }
                    items = cloneItems
                    // items gets the full list, but the append event carries only the new entries;
                    // with no feeds nothing is posted.
                    pageListLiveData.value = PageList(copyFeeds, it.more, PageListType.APPEND)
                }
            })
        }
    }

    private fun getFeeds(focusData: FocusData): List<BaseFeed>? {
        return focusData.feeds
    }

    fun createParams(refresh: Boolean): PartyRoomParams {
        return if (refresh) {
            PartyRoomParams(roomId = roomId)
        } else {
            return PartyRoomParams(roomId = roomId, offset = offset)
        }
    }
}
