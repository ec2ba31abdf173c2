/*
 * Shared in-memory store of live feeds for the watch screen, split into a fixed list and an extra
 * list. Every accessor takes a style. For style 7, indexes run through the fixed list and then
 * continue into the extra list; for any other style, only the fixed list is used. An availability
 * flag gates style-7 additions and splices. spliceFeeds merges a fresh batch around a reference
 * index after dropping entries whose relateid the batch already carries. Both lists are
 * copy-on-write, so iteration works on a snapshot.
 */
package com.bralefen.detail.data

import android.text.TextUtils
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import java.util.concurrent.CopyOnWriteArrayList

object WatchesFeedsModel {

    /**
     * Used by every style. Single and bulk additions land here even for style 7.
     */
    private val fixedFeedList = CopyOnWriteArrayList<LiveFeed>()
    /**
     * Filled only by spliceFeeds under style 7. Style-7 indexes continue past the end of
     * fixedFeedList into this list.
     */
    private val extraFeedList = CopyOnWriteArrayList<LiveFeed>()

    // 未被使用
    private val spareFeedList = CopyOnWriteArrayList<LiveFeed>()

    /**
     * setUnavailable(true) clears this and setUnavailable(false) sets it. While it is false,
     * style-7 additions without cover and all style-7 splices are skipped.
     */
    private var available = true

    private var sourceTag = ""

    /** The focus list's paging as the watch screen last left it: the next offset and whether more pages follow. */
    var focusOffset: String? = null
    var focusHasMore: Boolean = true

    fun isAvailable(): Boolean = available

    fun setUnavailable(isClosePreview: Boolean) {
        this.available = !isClosePreview
    }

    fun getSourceTag(): String = sourceTag

    fun setSourceTag(value: String) {
        this.sourceTag = if (TextUtils.isEmpty(value)) "" else value
    }

    /**
     * Stops at the first feed whose relateid matches. TextUtils.equals treats two nulls as equal,
     * so a null relateId matches a feed with a null relateid. Style 7 also searches the extra
     * list.
     */
    fun checkIsHaveFeed(style: Int, relateId: String?): Boolean {
        var isHaveFeed = false
        traverseFeeds(style) {
            if (TextUtils.equals(it.relateid, relateId)) {
                isHaveFeed = true
                return@traverseFeeds true
            }
            false
        }
        return isHaveFeed
    }

    /**
     * cover == true inserts no matter what. Otherwise style 7 inserts only while available. A null
     * feed returns null and leaves the list alone; otherwise the result is Unit. The index must
     * lie within 0..size.
     */
    fun insertFeed(style: Int, index: Int, feed: LiveFeed?, cover: Boolean?) = feed?.run {
        if (cover == true) {
            fixedFeedList.add(index, feed)
            return@run
        }
        if (style == 7) {
            if (available) {
                fixedFeedList.add(index, feed)
            }
        } else {
            fixedFeedList.add(index, feed)
        }
        return@run
    }

    /**
     * Same rules as insertFeed, but the feed is appended to the end of the fixed list.
     */
    fun addFeed(style: Int, feed: LiveFeed?, cover: Boolean?) = feed?.run {
        if (cover == true) {
            fixedFeedList.add(feed)
            return@run
        }
        if (style == 7) {
            if (available) {
                fixedFeedList.add(feed)
            }
        } else {
            fixedFeedList.add(feed)
        }
        return@run
    }

    /**
     * Same rules applied to a whole list. A null list is ignored.
     */
    fun addFeeds(style: Int, list: List<LiveFeed>?, cover: Boolean?) = list?.run {
        if (cover == true) {
            fixedFeedList.addAll(list)
            return@run
        }
        if (style == 7) {
            if (available) {
                fixedFeedList.addAll(list)
            }
        } else {
            fixedFeedList.addAll(list)
        }
        return@run
    }

    /**
     * Style 7 empties both lists; other styles leave the extra list untouched.
     */
    fun clearFeeds(style: Int) {
        if (style == 7) {
            fixedFeedList.clear()
            extraFeedList.clear()
            return
        }
        fixedFeedList.clear()
        return
    }

    /**
     * Keeps the originList entries whose relateid appears nowhere in incrementList, in their
     * original order. For example, origin [a,b,c] with increment [b,d] gives [a,c].
     */
    fun <T : BaseFeed> excludeFeeds(originList: List<T>, incrementList: List<T>): List<T> =
        originList.filter { originFeed ->
            incrementList.find {
                TextUtils.equals(it.relateid, originFeed.relateid)
            } == null
        }

    /**
     * func returns true to stop. A stop inside the fixed list also skips the extra list, and other
     * styles never see extra entries.
     */
    fun traverseFeeds(style: Int, func: (feed: LiveFeed) -> Boolean) {
        fixedFeedList.forEach {
            if (func(it)) return
        }
        if (style != 7) return
        extraFeedList.forEach {
            if (func(it)) return
        }
    }

    /**
     * With 3 fixed and 2 extra feeds under style 7, index 4 maps to extra[1]. An out-of-range
     * index returns null.
     */
    fun getFeed(style: Int, index: Int): LiveFeed? {
        if (style == 7) {
            if (index >= 0 && index < fixedFeedList.size) {
                return fixedFeedList[index]
            }
            if (index - fixedFeedList.size >= 0 && index - fixedFeedList.size < extraFeedList.size) {
                return extraFeedList[index - fixedFeedList.size]
            }

        } else {
            if (index >= 0 && index < fixedFeedList.size) {
                return fixedFeedList[index]
            }
        }
        return null
    }

    /**
     * Style 7 builds a new combined list, so edits to it do not reach the store. Other styles
     * return the live fixed list itself, so changes made through it do.
     */
    fun getFeeds(style: Int): MutableList<LiveFeed> {
        return if (style == 7) {
            mutableListOf<LiveFeed>().apply {
                addAll(fixedFeedList.toList())
                addAll(extraFeedList.toList())
            }
        } else {
            fixedFeedList
        }
    }

    fun getFeedCount(style: Int): Int {
        return if (style == 7) {
            fixedFeedList.size + extraFeedList.size
        } else {
            fixedFeedList.size
        }
    }

    /**
     * An out-of-range index changes nothing.
     */
    fun removeFeed(style: Int, index: Int) {
        if (style == 7) {
            if (index >= 0 && index < fixedFeedList.size) {
                fixedFeedList.removeAt(index)
                return
            }
            if (index - fixedFeedList.size >= 0 && index - fixedFeedList.size < extraFeedList.size) {
                extraFeedList.removeAt(index - fixedFeedList.size)
            }
        } else {
            if (index >= 0 && index < fixedFeedList.size) {
                fixedFeedList.removeAt(index)
            }
        }
    }

    /**
     * Style 7 ignores an out-of-range index; other styles require 0 <= index < size. The result is
     * the replaced feed, Unit when nothing was set, or null for a null feed.
     */
    fun setFeed(style: Int, index: Int, feed: LiveFeed?) = feed?.run {
        if (style == 7) {
            if (index >= 0 && index < fixedFeedList.size) {
                return@run fixedFeedList.set(index, feed)
            }
            if (index - fixedFeedList.size >= 0 && index - fixedFeedList.size < extraFeedList.size) {
                return@run extraFeedList.set(index - fixedFeedList.size, feed)
            }
        } else {
            return@run fixedFeedList.set(index, feed)
        }
        return@run Unit
    }

    /**
     * Merges feeds around refIndex. It first drops existing entries whose relateid is in feeds.
     * State 1 then inserts the batch right after the reference, and state 2 overwrites up to
     * feeds.size entries after it; any other state only deduplicates. Style 7 works in the extra
     * list and style 0 in the fixed list. Any other style, or a null batch, changes nothing.
     */
    fun spliceFeeds(style: Int, refIndex: Int, state: Int, feeds: List<LiveFeed>?) {
        if (feeds == null) {
            return
        }
        when (style) {
            7 -> {
                // While unavailable, nothing changes, not even deduplication.
                if (!available) {
                    return
                }

                val originList = extraFeedList
                // An empty extra list simply takes the batch, whatever refIndex and state are.
                if (originList.size == 0) {
                    originList.addAll(feeds)
                    return
                }

                // Counts the entries up to and including the ref that the exclusion below drops,
                // so the ref position can be shifted back by the same amount.
                val removedCount = if (refIndex >= fixedFeedList.size) {
                    // Example: with 2 fixed feeds, extra [a,b,c,d], refIndex 4 (which is c) and b
                    // in the batch, take(3) is [a,b,c] and one entry matches, so removedCount is
                    // 1.
                    originList.take(refIndex - fixedFeedList.size + 1).count { originFeed ->
                        feeds.any { TextUtils.equals(it.relateid, originFeed.relateid) }
                    }
                } else 0

                excludeFeeds(originList, feeds).also { excludeList ->
                    originList.clear()
                    originList.addAll(excludeList)
                }

                val refPosition: Int
                // A reference inside the fixed list places the batch at the start of the extra
                // list.
                if (refIndex >= 0 && refIndex < fixedFeedList.size) {
                    refPosition = 0
                } else if (refIndex >= fixedFeedList.size && refIndex < fixedFeedList.size + originList.size + removedCount) {
                    // Continuing the example: extra is now [a,c,d], and refPosition = 4 - 2 + 1 -
                    // 1 = 2, just after c.
                    refPosition = refIndex - fixedFeedList.size + 1 - removedCount
                } else {
                    // A reference past both lists keeps the deduplicated list but inserts nothing.
                    return
                }

                when (state) {
                    1 ->
                        originList.addAll(refPosition, feeds)

                    2 -> {
                        // n is how many entries after refPosition get replaced, capped by the
                        // batch size. Each pass removes at refPosition, so later entries shift
                        // into that slot. Example: with extra [a,c,d], refPosition 2 and two
                        // feeds, n = 1, so d is removed and both feeds go in at 2.
                        var n = minOf(originList.size - refPosition, feeds.size)
                        var m = refPosition
                        while (m < refPosition + n) {
                            if (refPosition < extraFeedList.size) {
                                extraFeedList.removeAt(refPosition)
                            }
                            m++
                        }

                        originList.addAll(refPosition, feeds)
                    }
                    else -> {}
                }

            }
            // Style 0 needs refIndex inside the fixed list; otherwise nothing changes.
            0 -> {
                if (refIndex >= 0 && refIndex < fixedFeedList.size) {
                    // Entries before refIndex are copied out because clear() below empties the
                    // list the view reads from. Only the reference and what follows it are
                    // deduplicated, so earlier duplicates stay.
                    val leftList = fixedFeedList.subList(0, refIndex).toList()
                    val rightList = fixedFeedList.subList(refIndex, fixedFeedList.size)
                    excludeFeeds(rightList, feeds).also { excludeList ->
                        fixedFeedList.clear()
                        fixedFeedList.addAll(excludeList)
                        // The left part goes back in front, so indexes below refIndex keep their
                        // feeds.
                        fixedFeedList.addAll(0, leftList)
                    }

                } else {
                    return
                }

                when (state) {
                    1 ->
                        fixedFeedList.addAll(refIndex + 1, feeds)
                    2 ->
                        if (refIndex == fixedFeedList.size - 1) {
                            fixedFeedList.addAll(feeds)
                        } else {
                            // Example: with size 5, refIndex 1 and three feeds, n = 3, so the loop
                            // removes the old entries at indexes 2, 3 and 4, and the batch is then
                            // inserted at 2.
                            var n = minOf(fixedFeedList.size - (refIndex), feeds.size)
                            var m = refIndex
                            while (m < refIndex + n) {
                                if (refIndex + 1 < fixedFeedList.size) {
                                    fixedFeedList.removeAt(refIndex + 1)
                                }
                                m++
                            }
                            fixedFeedList.addAll(refIndex + 1, feeds)
                        }
                    else -> {}
                }
            }
        }
    }

}
