/*
 * Feed adapter for the nearby dynamic list that adds a location-permission row and reports feed
 * visibility for display statistics. A PermissionHolder item maps to view type 1001. That type
 * creates a PermissionViewHolder, which wraps a LocationPermissionRequestView and forwards to the
 * adapter's listener. All other items use the base adapter's view types. Attaching or detaching an
 * item view reports its feed's tjdot as appearing or disappearing. Each new item set uploads and
 * clears the statistics kept under the same tag.
 */
package com.bralefen.nearby.dynamic

import android.content.Context
import android.view.ViewGroup
import com.bralefen.feeds.FocusFeedUpdateInterface
import com.bralefen.feeds.LinearFeedAdapter
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter

class NearbyDynamicAdapter(
    loadingClickListner: AdapterLoadingView.Listener,
    context: Context,
    private val adapterListener: Listener,
) : LinearFeedAdapter<SealedNearbyDynamic>(loadingClickListner, context) {
    /**
     * Fetched once in init for the adapter's statistics tag and marked selected there.
     */
    val displayStatisticManager: DisplayStatisticManager

    init {
        // This tag must match the one refreshed in onItemsSet.
        displayStatisticManager = DisplayStatisticRouter.getManager("nearby_dynamice_tjdot_tag")
        displayStatisticManager.setSelected(true)
    }

    override fun onItemsSet(items: List<SealedNearbyDynamic>?) {
        super.onItemsSet(items)

        // Runs after the base adapter handles the new items, flushing the statistics collected
        // under the tag.
        DisplayStatisticRouter.uploadAndClear("nearby_dynamice_tjdot_tag")
    }

    override fun onBindFeedViewHolder(holder: FeedViewHolder, position: Int) {
        super.onBindFeedViewHolder(holder, position)
    }

    override fun onCreateFeedViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        // 1001 must match getItemViewType and stay clear of view types from the base adapter.
        return if (viewType == 1001) {
            PermissionViewHolder(
                LocationPermissionRequestView(
                    context,
                    0
                ),
                adapterListener
            )
        } else {
            super.onCreateFeedViewHolder(parent, viewType)
        }

    }

    override fun getItemViewType(feed: SealedNearbyDynamic): Int {
        return if (feed is SealedNearbyDynamic.PermissionHolder) {
            1001
        } else {
            super.getItemViewType(feed)
        }
    }

    /**
     * Returns the tjdot of the feed shown by the holder, if any.
     */
    fun getFeedTjdot(holder: FeedViewHolder?): String? {
        // A null holder, or an item view that does not implement FocusFeedUpdateInterface, yields
        // null.
        val feed = (holder?.itemView as? FocusFeedUpdateInterface)?.getFeed()
        return feed?.tjdot
    }

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val feed = (holder.itemView as? FocusFeedUpdateInterface)?.getFeed()
        // Views without a feed or a tjdot report nothing.
        feed?.tjdot?.let {
            displayStatisticManager.onViewDisappear2(it)
        }
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)

        val feed = (holder.itemView as? FocusFeedUpdateInterface)?.getFeed()
        // Mirrors the disappear call in onViewDetachedFromWindow, so a tjdot is reported again
        // each time its view re-attaches.
        feed?.tjdot?.let {
            displayStatisticManager.onViewAppear2(it)
        }
    }

    /**
     * Callers pass one listener that satisfies the permission holder's contract, and the adapter
     * hands it to each PermissionViewHolder it creates.
     */
    interface Listener : PermissionViewHolder.Listener
}
