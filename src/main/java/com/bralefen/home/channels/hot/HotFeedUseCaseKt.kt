@file:JvmName("HotFeedUseCaseKt")

package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.BaseFeed

fun HotFeedParams.toServiceParams(): HotFeedServiceParams {
    return HotFeedServiceParams(num, name, offset, real_feeds, isRefresh)
}

// Keeps only the feeds of toadd whose relateid is not already in origin.
fun <T: BaseFeed> mergeFeeds(origin: List<T>, toadd: List<T>): List<T> {
    // Duplicates within toadd are kept: origin ids 1,2 and toadd ids 2,3,3 give 3,3.
    return if (origin.isNotEmpty()) {
        toadd.filter {
            it.relateid !in origin.map { feed -> feed.relateid }.toHashSet()
        }
    } else {
        toadd
    }
}
