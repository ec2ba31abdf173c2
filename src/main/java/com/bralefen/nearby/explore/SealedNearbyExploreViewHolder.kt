package com.bralefen.nearby.explore

import android.view.View
import android.view.ViewGroup
import com.bralefen.main.feed.FeedViewHolder

/**
 * Sealed, so every subclass must be in this package and module.
 */
sealed class SealedNearbyExploreViewHolder(view: View) : FeedViewHolder(view) {
    open fun getEmptyList(): List<String> = emptyList()

    /**
     * The holder of one small cell of a row (a small live, a picture or an ad), made in the row's
     * container.
     */
    protected fun createViewHolder(
        item: SealedNearbyExploreItem,
        parent: ViewGroup,
        listener: NearbyExploreAdapter.Listener
    ): SealedNearbyExploreViewHolder = when (item) {
        is SealedNearbyExploreItem.LiveSmall -> LiveSmallViewHolder.create(parent, listener)
        is SealedNearbyExploreItem.Picture -> PictureViewHolder.create(parent, listener)
        is SealedNearbyExploreItem.Ads -> AdsViewHolder.create(parent, listener)
        else -> throw IllegalArgumentException("no small cell for $item")
    }

    /** Binds a small cell made by createViewHolder to its item at the row's position. */
    protected fun bindViewHolder(holder: SealedNearbyExploreViewHolder, item: SealedNearbyExploreItem, position: Int) {
        if (holder is LiveSmallViewHolder && item is SealedNearbyExploreItem.LiveSmall) {
            holder.bind(item, position)
        } else if (holder is PictureViewHolder && item is SealedNearbyExploreItem.Picture) {
            holder.bind(item)
        } else if (holder is AdsViewHolder && item is SealedNearbyExploreItem.Ads) {
            holder.bind(item)
        }
    }
}
