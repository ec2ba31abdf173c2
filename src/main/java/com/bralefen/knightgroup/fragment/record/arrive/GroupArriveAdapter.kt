/*
 * Shows SealedGroupArrive items as list rows on top of ListAdapter. Every item maps to view type
 * 1, every view type creates a GroupArriveViewHolder, and bindItem passes the item to that holder.
 */
package com.bralefen.knightgroup.fragment.record.arrive

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class GroupArriveAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context
) : ListAdapter<SealedGroupArrive>(loadingClickListener, context) {

    override fun bindItem(holder: FeedViewHolder, relativePosition: Int) {

        val item = items[relativePosition]

        when {
            // Any other pairing of holder and item throws instead of being silently skipped.
            holder is SealedGroupArriveViewHolder.GroupArriveViewHolder && item is SealedGroupArrive.GroupArrive ->
                holder.bind(item)
            else -> throw RuntimeException(
                "can not bind holder:$holder,item:$item"
            )
        }
    }

    /**
     * This when has no else, so a new SealedGroupArrive subclass will not compile until it is
     * given a view type.
     */
    override fun getItemType(absolutePosition: Int) = when (items[absolutePosition]) {
        is SealedGroupArrive.GroupArrive -> 1
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        1 -> SealedGroupArriveViewHolder.GroupArriveViewHolder.create(parent)
        else -> SealedGroupArriveViewHolder.GroupArriveViewHolder.create(parent)
    }
}
