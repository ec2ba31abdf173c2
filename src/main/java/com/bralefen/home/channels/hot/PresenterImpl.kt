package com.bralefen.home.channels.hot

import com.bralefen.bean.ActionFeedHot
import com.bralefen.bean.ActivityBannerFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.DispatchChannelFeed
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.TopCarouselFeed

fun convertFeedResult(listName: String, result: HotFeedResult): HotResultWithHotItem {
    return result.buildHotResult(listName)
}

fun convertHotItem(listName: String, feed: BaseFeed?): HotItem? {
    return feed.createHotItem(listName)
}

/**
 * Every kept feed is paired with its item, so data and items stay index-aligned; feeds that give
 * no item are dropped from both.
 */
private fun HotFeedResult.buildHotResult(listName: String): HotResultWithHotItem {
    val items = mutableListOf<HotItem>()
    val feeds = mutableListOf<BaseFeed>()
    data.forEach { feed ->
        feed.createHotItem(listName)?.let { item ->
            items.add(item)
            feeds.add(feed)
        }
    }
    return HotResultWithHotItem(copy(data = feeds), items)
}

/**
 * A null feed, an unknown feed type, or a banner or action feed with no entries gives null, which
 * drops it from the list.
 */
private fun BaseFeed?.createHotItem(listName: String): HotItem? {
    val feed = this ?: return null
    return when (feed) {
        is ActivityBannerFeed -> {
            val cards = feed.cards
            if (cards.size > 0) {
                BannerItemList(listName, cards)
            } else
                null
        }
        is LiveFeed -> {
            // Only styleClass 1 uses the big grid; any other value uses the regular grid.
            var bigFeed = feed.styleClass == 1
            if (bigFeed) {
                HotBigFeedGrid(feed)
            } else {
                // Game rooms prefer their own non-empty title; others and empty game titles use
                // the author's verified name, else "".
                val title = if (feed.isGame) {
                    if (!feed.title.isNullOrEmpty()) {
                        feed.title
                    } else {
                        feed.author?.getVerifiedName(20)
                    }
                } else {
                    feed.author?.getVerifiedName(20)
                } ?: ""
                HotFeedGrid(
                        title,
                        feed.current_heat,
                        feed.image,
                        feed.corner_small,
                        feed.corner_full,
                        feed.corner_text,
                        feed.location,
                        feed.rtop,
                        feed.isPRoom,
                        false,
                        feed.sn,
                        feed.relay.usign,
                        feed.force_play_in_list
                )
            }
        }
        is HeadLineFeed -> HotHeadLine(feed.data)
        is DispatchChannelFeed -> HotDispatchChannelList(feed)
        is TopCarouselFeed -> HotCarouselList(feed)
        is ActionFeedHot -> {
            // A null or empty icon list gives no item; at most the first five icons are kept.
            feed.icons?.takeIf { it.size > 0 }?.let { icons ->
                val list = icons.take(5).map {
                    HotActionIcon(it.icon, it.url, it.name)
                }
                HotActionList(list, feed.style)
            }
        }
        else -> null
    }
}
