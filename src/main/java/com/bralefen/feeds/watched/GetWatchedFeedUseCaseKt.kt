/*
 * Returns the items of toadd whose relateid does not occur in origin. When origin is empty, toadd
 * is returned as it is.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.BaseFeed

fun <T : BaseFeed> dedupeFeeds(origin: List<T>, toadd: List<T>): List<T> {
    if (origin.isEmpty()) {
        return toadd
    } else {
        // Duplicates within toadd itself are kept.
        return toadd.filter { add ->
            !origin.map { t ->
                t.relateid
            }.toSet().contains(add.relateid)
        }
    }
}
