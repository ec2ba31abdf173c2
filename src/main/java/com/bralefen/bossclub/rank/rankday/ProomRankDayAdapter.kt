/*
 * Feeds the daily room ranking list. Tip header items map to view type 1 and ranked room rows map
 * to view type 2, and the adapter creates and binds the holder that matches each type.
 */
package com.bralefen.bossclub.rank.rankday

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class ProomRankDayAdapter(loadingListener: AdapterLoadingView.Listener, context: Context) :
    ListAdapter<SealedProomRankDay>(loadingListener, context) {

    override fun getItemType(position: Int): Int {

        // The when covers every subtype of the sealed type, so it needs no else branch. These
        // numbers must match the cases in createItemHolder.
        return when(getItems()[position]) {
            is SealedProomRankDay.ProomRankDayTip-> 1
            is SealedProomRankDay.ProomRankDay -> 2
        }
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        // A holder is bound only when its kind matches the item's kind; a mismatch leaves the
        // holder unbound.
        if (holder is SealedProomRankDayViewHolder.TipViewHolder && item is SealedProomRankDay.ProomRankDayTip) {
            holder.bindTip()
        } else if (holder is SealedProomRankDayViewHolder.ProomRankDayViewHolder && item is SealedProomRankDay.ProomRankDay)
            holder.bind(item)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return when(viewType) {
            1 -> SealedProomRankDayViewHolder.TipViewHolder.create(parent)
            2 -> SealedProomRankDayViewHolder.ProomRankDayViewHolder.create(parent)
            else -> SealedProomRankDayViewHolder.TipViewHolder.create(parent)
        }
    }

}
