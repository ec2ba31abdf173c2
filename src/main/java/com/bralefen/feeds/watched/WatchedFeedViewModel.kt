/*
 * Loads watched-feed pages through the use case and keeps the accumulated items and the paging
 * offset. refresh replaces both, while loadMore appends and sends the stored offset. Each success
 * publishes only the newly fetched page as a PageList. Each failure publishes a PageFailure, and
 * both carry the same REFRESH or APPEND type.
 */
package com.bralefen.feeds.watched

import android.app.Application
import com.bralefen.feeds.mvvm.LinearFeedViewModel
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType

open class WatchedFeedViewModel(application: Application, private val useCase: GetWatchedFeedUseCase) : LinearFeedViewModel<WatchedFeedItem>(application) {

    override fun loadMore() {
        // Sends the items already held along with the stored offset returned by the last page.
        useCase.execute(GetWatchedFeedUseCase.Param(getItems(), offset = getOffset())) {
            it.fold({ failure -> getPageFailure().setValue(PageFailure(PageListType.APPEND, failure)) }, { likedFeeds ->
                val hasMore = likedFeeds.hasMore()
                val cursor = likedFeeds.getOffset()
                val list = likedFeeds.getFeedItems()
                setOffset(cursor)
                // Items accumulate across pages while the PageList carries only the new page; 20
                // held plus 10 fetched leaves 30 stored and publishes 10.
                setItems(getItems() + list)
                getPageList().setValue(PageList(likedFeeds.getFeedItems(), hasMore, PageListType.APPEND))
            })
        }
    }

    override fun refresh() {
        // No offset argument is given, so the parameter's default applies.
        useCase.execute(GetWatchedFeedUseCase.Param(getItems())) {
            it.fold({ failure -> getPageFailure().setValue(PageFailure(PageListType.REFRESH, failure)) }, { likedFeeds ->
                setOffset(likedFeeds.getOffset())
                setItems(likedFeeds.getFeedItems())
                getPageList().setValue(PageList(likedFeeds.getFeedItems(), likedFeeds.hasMore(), PageListType.REFRESH))
            })
        }
    }

}
