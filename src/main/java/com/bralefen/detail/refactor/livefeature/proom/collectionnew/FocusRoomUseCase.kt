/*
 * Loads one page of the focus-room list. execute turns the caller's Param into a service param,
 * sends the request and maps only the success branch into a FocusRoomPageModel, so failures pass
 * through unchanged. On pages after the first (offset not empty), the fetched feeds first go
 * through dedupeFeeds together with the base feeds already on screen. Every remaining feed is then
 * wrapped into a SealedFocusRoomItemFeed variant for the adapter.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import com.bralefen.bean.DividerFeed
import com.bralefen.bean.RecommendFollowFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.VoiceAnchorFeed
import com.bralefen.feeds.LinearFeed
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.watched.dedupeFeeds
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.feed.rlw.PageModel

class FocusRoomUseCase : UseCase<FocusRoomUseCase.FocusRoomPageModel, FocusRoomUseCase.Param>() {
    private fun Param.toServiceParam(): FocusRoomService.Param {
        // The page size is fixed at 20 and sent as num, while offset and count are passed on as
        // given.
        return FocusRoomService.Param(offset, 20, count)
    }

    /**
     * Takes the base feeds of the items already shown, skipping items whose linearFeed() is null,
     * and passes them with the new page to dedupeFeeds.
     */
    private fun extractWatched(current: List<SealedFocusRoomItemFeed>, present: List<BaseFeed>): List<BaseFeed> {
        return dedupeFeeds(current.mapNotNull { feed ->
            feed.linearFeed()?.baseFeed
        }, present)
    }

    private fun wrapFeeds(uncheckedFeeds: List<BaseFeed>): List<SealedFocusRoomItemFeed> {
        // Known feed types each get their own variant. Any other feed must be a BaseFocusFeed or
        // the cast throws; it is wrapped in a LinearFeed with both state flags false and the
        // default show config.
        return uncheckedFeeds.map { feed ->
            when (feed) {
                is RecommendFollowFeed -> SealedFocusRoomItemFeed.RecommendFeed(feed)
                is LiveFeed -> SealedFocusRoomItemFeed.LiveItemFeed(feed)
                is HeadLineFeed -> SealedFocusRoomItemFeed.HeadLineItemFeed(feed)
                is DividerFeed -> SealedFocusRoomItemFeed.DividerItemFeed(feed)
                is VoiceAnchorFeed -> SealedFocusRoomItemFeed.VoiceItemFeed(feed)
                else -> SealedFocusRoomItemFeed.CommonLinearFeedItem(LinearFeed(feed as BaseFocusFeed, LinearFeedState(false, false), LinearShowConfig.DEFAULT))
            }
        }
    }

    override fun execute(params: Param, result: (Either<Failure, FocusRoomPageModel>) -> Unit) {
        FocusRoomService.request(params.toServiceParam()) { failOrService ->
            result.invoke(failOrService.map { focusData ->
                val needWatched = if (params.isOffsetEmpty.not()) {
                    // A null feed list from the server is treated as empty in both branches.
                    extractWatched(params.current, focusData.feeds ?: listOf())
                } else {
                    focusData.feeds ?: listOf()
                }
                FocusRoomPageModel(focusData.count.toString(), focusData.more, focusData.offset, listOf<SealedFocusRoomItemFeed>() + wrapFeeds(needWatched), focusData.livingMore)
            })
        }
    }


    data class Param(
            val offset: String?,
            val current: List<SealedFocusRoomItemFeed>,
            val count: String?
    ) {
        /**
         * Both null and "" count as empty, and this is what marks a request as the first page.
         */
        val isOffsetEmpty = offset?.isEmpty() ?: true
    }

    data class FocusRoomPageModel(
            val count: String?,
            override val more: Boolean,
            override val offset: String?,
            override val items: List<SealedFocusRoomItemFeed>,
            val livingMore: Boolean
    ) : PageModel<SealedFocusRoomItemFeed>
}
