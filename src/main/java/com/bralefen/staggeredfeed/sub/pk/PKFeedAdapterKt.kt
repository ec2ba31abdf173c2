/*
 * Converts PK feed rows into LiveFeed objects for the per-seat caches that PKFeedAdapter keeps in
 * WatchesPagerManager. splitByPkSeat produces the left and right lists, toLiveFeed copies display
 * fields from one PKInfo, and the extension overload applies the same split to a receiver list.
 */
package com.bralefen.staggeredfeed.sub.pk

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed

/**
 * Rows whose pk_info is null or empty are dropped. Each remaining row contributes at most one left
 * feed and at most one right feed, so the two lists can differ in length. The left feed is the
 * first seat mapped to LEFT or to any other position, and the right feed is the last seat mapped
 * to RIGHT.
 */
fun splitByPkSeat(data: List<PKFeedItem>): Pair<ArrayList<BaseFeed>, ArrayList<BaseFeed>> {
    val leftList = ArrayList<BaseFeed>()
    val rightList = ArrayList<BaseFeed>()
    data.filter { it.pk_info.isNullOrEmpty().not() }
        .forEach { pkItem ->
            val itemCount = pkItem.pk_info?.size ?: 0
            var leftFeed: LiveFeed? = null
            var rightFeed: LiveFeed? = null
            pkItem.pk_info?.forEachIndexed { index, pkInfo ->
                pkInfo.pkId = pkItem.pk_id
                val feed = pkInfo.toLiveFeed()
                when (PkFeedItemView.getSeatPosition(itemCount, index)) {
                    PkSeatPosition.LEFT -> {
                        if (leftFeed == null) {
                            leftFeed = feed
                        }
                    }
                    PkSeatPosition.RIGHT -> {
                        rightFeed = feed
                    }
                    else -> {
                        if (leftFeed == null) {
                            leftFeed = feed
                        }
                    }
                }
            }
            leftFeed?.let { leftList.add(it) }
            rightFeed?.let { rightList.add(it) }
        }
    return Pair(leftList, rightList)
}

fun PKInfo?.toLiveFeed(): LiveFeed? {
    if (this == null) return null
    return LiveFeed().also {
        it.image = cover
        it.relateid = relateid.toString()
        it.setSn(sn)
        it.tjdot = tjdot
        it.author = author
        it.pkId = pkId
    }
}

/** The same split as splitByPkSeat(data), for a page of PKs. */
@JvmName("splitPageByPkSeat")
fun List<PKFeedItem>.splitByPkSeat(): Pair<ArrayList<BaseFeed>, ArrayList<BaseFeed>> = splitByPkSeat(this)
