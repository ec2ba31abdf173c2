/*
 * Loads guess-like live feeds page by page through GuessLikeService and publishes them to the
 * list. refresh requests with an empty offset and replaces the items, while loadMore sends the
 * stored offset and appends only entries whose relateId is new. After each success, the returned
 * offset and more flag are stored and handed to WatchesListLoadMoreManager under the fragment's
 * list tag. refresh also hands the feeds to WatchesPagerManager under the pager tag. Failures go
 * to failureLiveData, tagged with the page type.
 */
package com.bralefen.main.focus

import android.app.Application
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.FollowGuessLikeParams
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.focus.guesslike.GuessLikeParams
import com.bralefen.main.focus.guesslike.GuessLikeService

/**
 * ViewModel for guess like
 */

class GuessLikeViewModel(application: Application) : RlwViewModel<GuessLikeItem>(application) {
    /**
     * Cursor from the last successful response. It is null until the first one, and is then sent
     * as an empty string.
     */
    var offset: String? = null
        private set
    var isMore = true
        private set

    override fun refresh() {
        val params = GuessLikeParams("")
        GuessLikeService.request(params, { result ->
            result.fold({ error ->
                failureLiveData.value = PageFailure(PageListType.REFRESH, error)
            },
                { feedDataList ->
                    offset = feedDataList.offset
                    isMore = feedDataList.more
                    // Stores the current cursor and more flag under the list tag, turning a null
                    // offset into an empty string.
                    WatchesListLoadMoreManager.putParams(GuessLikeFragment.listTag(), FollowGuessLikeParams(GuessLikeParams(offset
                        ?: ""), isMore))
                    val items = feedDataList.convertFeeds()
                    if (items != null) {
                        this.items = items

                        val current = this.items
                        pageListLiveData.value = PageList(current, feedDataList.more, PageListType.REFRESH)

                        // Only entries with a non-null feed are passed on, and every Lives entry
                        // has one.
                        WatchesPagerManager.getInstance().putFeeds(GuessLikeFragment.pagerTag(),arrayListOf<LiveFeed>().apply {
                            items.forEach { item ->
                                item.feed?.let { this.add(it) }
                            }
                        });
                    }
                }
            )
        })
    }

    override fun loadMore() {
        val params = GuessLikeParams(offset ?: "")
        GuessLikeService.request(params, { result ->
            result.fold({ error ->
                failureLiveData.value = PageFailure(PageListType.APPEND, error)
            },
                { feedDataList ->
                    offset = feedDataList.offset
                    isMore = feedDataList.more
                    WatchesListLoadMoreManager.putParams(GuessLikeFragment.listTag(), FollowGuessLikeParams(GuessLikeParams(offset
                        ?: ""), isMore))
                    // Example: if the current items have ids a and b and the page brings b and c,
                    // only c is appended. A null relateId is dropped if a null id is already
                    // present.
                    val existIds = items.map { it.relateId }.toSet()
                    val convertFeeds = feedDataList.convertFeeds()
                    val appendItems = convertFeeds.filter { !existIds.contains(it.relateId) }
                    val mutableItems = items.toMutableList()
                    mutableItems.addAll(appendItems)

                    items = mutableItems
                    // Only the new entries are published, while items holds the full list.
                    pageListLiveData.value = PageList(appendItems, feedDataList.more, PageListType.APPEND)
                }
            )

        })
    }

    /**
     * Keeps only the LiveFeed entries of feeds. A null feeds list gives an empty list.
     */
    private fun FocusData.convertFeeds(): List<GuessLikeItem> {
        return this.feeds?.run {
            filterIsInstance<LiveFeed>().map { GuessLikeItem.Lives(it) }
        } ?: emptyList()
    }
}
