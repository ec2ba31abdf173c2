package com.bralefen.nearby.explore

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/**
 * Sealed, so every subclass must be in this package and module.
 */
sealed class SealedNearbyExploreViewHolder(view: View) : FeedViewHolder(view) {
    open fun getEmptyList(): List<String> = emptyList()
}
