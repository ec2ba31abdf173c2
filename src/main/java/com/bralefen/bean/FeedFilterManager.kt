/*
 * Stamps tracking sources and rank numbers onto a feed list in place and returns a rank for the
 * caller to continue from. Items are first narrowed to non-null ones whose filterLiveFeed() is
 * true, then matched by type. Plain live feeds are ranked by position. Container feeds pass the
 * same sources down to the live feeds they hold. Banner items only shift later positions back.
 */
package com.bralefen.bean

import com.bralefen.bean.feed.BandstandListLiveFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.FeedFilter
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PalRoomListLiveFeed
import com.bralefen.bean.feed.PartyRoomFeed
import com.bralefen.bean.feed.PopularPartyListLiveFeed
import com.bralefen.bean.feed.TopCarouselFeed

fun Iterable<FeedFilter?>.applySourcesAndRanks(
    firstSource: String?,
    secondSource: String? = "",
    thirdSource: String? = "",
    rank: Int = 0
): Int {
    // Stays at the given rank when no branch writes to it, so an input with nothing rankable
    // returns rank unchanged. In container branches it takes the container's own rankNum, not a
    // nested feed's.
    var lastRank = rank
    // Counts banners seen so far; subtracting it keeps banners from taking a rank slot.
    var insertNum = 0
    // The index is the position in the filtered list, so skipped items leave no gap; null entries
    // fail through the elvis default.
    filter { it?.filterLiveFeed() ?: false }.forEachIndexed { index, any ->
        when (any) {
            is LiveFeed -> {
                any.firstSource = firstSource
                any.secondSource = secondSource
                // thirdSource is only overwritten when non-empty, whereas secondSource is always
                // set, even to empty or null.
                if (!thirdSource.isNullOrEmpty()) {
                    any.thirdSource = thirdSource
                }
                // Example: rank 0 with filtered items LiveFeed, banner, LiveFeed gives 1, then 0 +
                // 2 + 1 - 1 = 2.
                any.rankNum = rank + index + 1 - insertNum
                lastRank = any.rankNum
            }
            is PartyRoomFeed -> {
                // Nested ranks restart at rank + 1 in each container, ignoring its outer position:
                // rank 10 with three live feeds inside gives 11, 12, 13. The three feed_data
                // branches below work the same way.
                any.liveFeeds.filterIsInstance<LiveFeed>().forEachIndexed { index2, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (!thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index2 + 1
                    lastRank = any.rankNum
                }
            }
            is BandstandListLiveFeed -> {
                any.feed_data.filterIsInstance<LiveFeed>().forEachIndexed { index1, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (!thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index1 + 1
                    lastRank = any.rankNum
                }
            }

            is PalRoomListLiveFeed -> {
                any.feed_data.filterIsInstance<LiveFeed>().forEachIndexed { index1, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (!thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index1 + 1
                    lastRank = any.rankNum
                }
            }
            is PopularPartyListLiveFeed -> {
                any.feed_data.filterIsInstance<LiveFeed>().forEachIndexed { index1, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (!thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index1 + 1
                    lastRank = any.rankNum
                }
            }
            is TopCarouselFeed -> {
                // All carousel children share the carousel's outer rank, and rankNumInsert holds
                // their inner place: rank 0, at filtered index 2, no banners gives rank 3 with
                // inserts 0, 1, 2. Without a third source the title labels them.
                any.topicFeeds.filterIsInstance<LiveFeed>().forEachIndexed { index2, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = any.title
                    } else {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index + 1 - insertNum
                    liveFeed.rankNumInsert = index2
                    lastRank = any.rankNum
                }
            }
            is DispatchChannelFeed -> {
                // Same scheme as the carousel, but every topicFeeds element is used without a type
                // filter.
                any.topicFeeds.forEachIndexed { index2, liveFeed ->
                    liveFeed.firstSource = firstSource
                    liveFeed.secondSource = secondSource
                    if (thirdSource.isNullOrEmpty()) {
                        liveFeed.thirdSource = any.title
                    } else {
                        liveFeed.thirdSource = thirdSource
                    }
                    liveFeed.rankNum = rank + index + 1 - insertNum
                    liveFeed.rankNumInsert = index2
                    lastRank = any.rankNum
                }

            }
            is ActivityBannerFeed -> {
                insertNum++
                any.cards.forEachIndexed { index2, cardInfo ->
                    cardInfo?.let {
                        it.firstSource = firstSource
                        it.secondSource = secondSource
                    }
                }
            }
            is RecommendFocusFeed -> {
                // A null list is skipped; the feed's name replaces secondSource for its children.
                any.recommends?.forEachIndexed { index2, baseFeed ->
                    baseFeed.firstSource = firstSource
                    baseFeed.secondSource = any.name
                    if (!thirdSource.isNullOrEmpty()) {
                        baseFeed.thirdSource = thirdSource
                    }
                    baseFeed.rankNum = rank + index2 + 1
                    lastRank = any.rankNum
                }
            }
        }

    }
    return lastRank

}
