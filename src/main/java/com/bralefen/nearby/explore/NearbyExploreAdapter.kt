/*
 * Shows the nearby explore feed as a list. Each SealedNearbyExploreItem subtype gets a view type
 * number in toViewType, createItemHolder builds the holder for that number, and bindItem hands the
 * item to it. A display statistics manager, fetched by a tag string, records holder ids as views
 * attach to and detach from the window. The data under that tag is uploaded and cleared whenever
 * the list is replaced.
 */
package com.bralefen.nearby.explore

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter

class NearbyExploreAdapter(private val listener: Listener, loadingClickListener: AdapterLoadingView.Listener, context: Context) : ListAdapter<SealedNearbyExploreItem>(loadingClickListener, context) {

    /**
     * Uses the same tag string as replaceItems, so keep the two in step.
     */
    val statisticManager: DisplayStatisticManager = DisplayStatisticRouter.getManager("nearby_explore_tjdot_tag")

    init {
        statisticManager.setSelected(true)
    }

    override fun replaceItems(list: List<SealedNearbyExploreItem>?) {
        super.replaceItems(list)
        // Runs after the new list is stored, so statistics gathered under this tag are flushed
        // each time the content is replaced, even when the new list is null.
        DisplayStatisticRouter.uploadAndClear("nearby_explore_tjdot_tag")
    }

    override fun getItemType(position: Int): Int {
        // The view type depends only on the item's subclass at this position.
        return toViewType(getItems()[position])
    }

    fun toViewType(item: SealedNearbyExploreItem): Int {
        // The when covers the whole sealed class, so a new subtype will not compile until it gets
        // a number here. That number also needs a branch in createItemHolder: for example, a
        // Picture item gives 5, which builds a PictureViewHolder.
        return when (item) {
            is SealedNearbyExploreItem.Location -> 1
            is SealedNearbyExploreItem.Banner -> 2
            is SealedNearbyExploreItem.TitleDivider -> 3
            is SealedNearbyExploreItem.LiveSmall -> 4
            is SealedNearbyExploreItem.Picture -> 5
            is SealedNearbyExploreItem.Ads -> 6
            is SealedNearbyExploreItem.LiveBig -> 7
            is SealedNearbyExploreItem.Row2With1 -> 8
            is SealedNearbyExploreItem.Row1With2 -> 9
        }
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        // A holder is bound only when its class and the item's subtype agree. Any other pair, such
        // as a Location item, falls through and is not bound here.
        if (holder is BannerViewHolder && item is SealedNearbyExploreItem.Banner) {
            holder.bind(item)
        } else if (holder is TitleDividerViewHolder && item is SealedNearbyExploreItem.TitleDivider) {
            holder.bind(item)
        } else if (holder is LiveBigViewHolder && item is SealedNearbyExploreItem.LiveBig) {
            // Live and row holders also receive the adapter position.
            holder.bind(item, position)
        } else if (holder is LiveSmallViewHolder && item is SealedNearbyExploreItem.LiveSmall) {
            holder.bind(item, position)
        } else if (holder is PictureViewHolder && item is SealedNearbyExploreItem.Picture) {
            holder.bind(item)
        } else if (holder is AdsViewHolder && item is SealedNearbyExploreItem.Ads) {
            holder.bind(item)
        } else if (holder is Row2With1ViewHolder && item is SealedNearbyExploreItem.Row2With1) {
            holder.bind(item, position)
        } else if (holder is Row1With2ViewHolder && item is SealedNearbyExploreItem.Row1With2) {
            holder.bind(item, position)
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return when (viewType) {
            1 -> {
                LocationViewHolder.create(parent, listener)
            }

            2 -> BannerViewHolder.create(parent, listener)
            3 -> TitleDividerViewHolder.create(parent)
            4 -> LiveSmallViewHolder.create(parent, listener)
            5 -> PictureViewHolder.create(parent, listener)
            6 -> AdsViewHolder.create(parent, listener)
            7 -> LiveBigViewHolder.create(parent, listener)
            8 -> Row2With1ViewHolder.create(parent, listener)
            9 -> Row1With2ViewHolder.create(parent, listener)
            else -> {
                // A type number with no branch gets a bare TextView holder, so creation does not
                // throw.
                FeedViewHolder(TextView(parent.context))
            }
        }
    }

    // ids reported to the display statistics while the holder is on screen
    private fun getHolderIds(holder: FeedViewHolder): List<String> {
        // Holders that are not SealedNearbyExploreViewHolder report no ids, so attach and detach
        // record nothing for them.
        return (holder as? SealedNearbyExploreViewHolder)?.getEmptyList() ?: emptyList()
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        for (id in getHolderIds(holder)) {
            // Both loops call getHolderIds when the event happens, so the ids come from the
            // holder's current binding.
            statisticManager.onViewAppear2(id)
        }
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        for (id in getHolderIds(holder)) {
            statisticManager.onViewDisappear2(id)
        }
    }


    /**
     * One object implements every holder listener, so createItemHolder can pass the same listener
     * to each holder that takes one.
     */
    interface Listener : BannerViewHolder.Listener,
            LiveSmallViewHolder.Listener,
            PictureViewHolder.Listener,
            AdsViewHolder.Listener,
            LiveBigViewHolder.Listener,
            LocationPermissionRequestView.Listener
}
