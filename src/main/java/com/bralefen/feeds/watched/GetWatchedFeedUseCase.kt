/*
 * Loads one page of the watched list and wraps each focus feed as a CommonFeed. execute passes the
 * offset to the service. On success, a request with an offset drops new feeds whose relateid
 * already appears among the current list's CommonFeed items, while a request without an offset
 * keeps every returned feed. Feeds that are not BaseFocusFeed are dropped, and the server's more
 * flag and next offset are carried over. A failure passes through map unchanged.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

/**
 * 获取回看列表
 */
class GetWatchedFeedUseCase(private val service: GetWatchedFeedService) :
    UseCase<GetWatchedFeedUseCase.WatchedFeeds, GetWatchedFeedUseCase.Param>() {

    /**
     * 过滤掉当前列表中已有的内容
     */
    private fun mergeCommonFeeds(list: List<WatchedFeedItem>, newFeeds: List<BaseFeed>): List<BaseFeed> {
        val commonFeeds = list.filterIsInstance<CommonFeed>().map {
            it.focusFeed
        }
        return dedupeFeeds(commonFeeds, newFeeds)
    }

    override fun execute(params: Param, onResult: (Either<Failure, WatchedFeeds>) -> Unit) {
        service.request(GetWatchedFeedService.Param(params.getOffset())) {
            onResult(it.map {

                // Example: the current items have relateids A and B, and the page returns B and C,
                // so only C is kept.
                val feedsData = if (params.hasOffset()) {
                    mergeCommonFeeds(params.getCurrentFeeds(), it.feeds)
                } else {
                    it.feeds
                }

                // Non-CommonFeed items of the current list are left out of the dedupe check above.
                WatchedFeeds(it.more, it.offset, feedsData.filterIsInstance<BaseFocusFeed>().map { focusFeed ->
                    CommonFeed(focusFeed, params.getShowConfig())
                })
            })
        }
    }

    data class Param(private val currentFeeds: List<WatchedFeedItem>,
                private val showConfig: LinearShowConfig = LinearShowConfig.NEARBY_SHOWCONFIG_NEW,
                private val offset: String? = null) {
        /**
         * An empty string counts as no offset, which matches the service Param.
         */
        private val hasOffset = offset != null && offset.isNotEmpty()

        fun getOffset() = offset

        fun getCurrentFeeds() = currentFeeds

        fun getShowConfig() = showConfig

        fun hasOffset() = hasOffset
    }

    data class WatchedFeeds(private val more: Boolean,
                       private val offset: String,
                       private val feeds: List<WatchedFeedItem>) {
        fun hasMore() = more
        fun getOffset() = offset
        fun getFeedItems() = feeds
    }
}
