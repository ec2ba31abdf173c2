/*
 * Maps each entry of the monthly rank list to one of two row kinds: a tip entry gets view type 1
 * and a rank entry gets type 2. createItemHolder builds the holder for that number, and bindItem
 * then fills it from the same getItems() list by position.
 */
package com.bralefen.bossclub.rank.rankmonth

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class ProomRankMonthAdapter(loadingListener: AdapterLoadingView.Listener, context: Context) : ListAdapter<SealedProomRankMonth>(loadingListener, context) {
    /**
     * The when returns a value, so it must cover every subtype of SealedProomRankMonth and will
     * not compile if a new subtype is left out.
     */
    override fun getItemType(position: Int): Int {
        return when (getItems()[position]) {
            is SealedProomRankMonth.ProomRankMonthTip -> 1
            is SealedProomRankMonth.ProomRankMonth -> 2
        }
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val sealed = getItems()[position]
        // A row is filled only when the holder kind and the entry kind agree; on a mismatch the
        // as? cast yields null and the row stays unbound.
        when (holder) {
            is SealedProomRankMonthViewHolder.TipViewHolder -> {
                (sealed as? SealedProomRankMonth.ProomRankMonthTip)?.let {
                    holder.showTip()
                }
            }
            is SealedProomRankMonthViewHolder.ProomRankMonthViewHolder -> {
                (sealed as? SealedProomRankMonth.ProomRankMonth)?.let {
                    holder.bind(it)
                }
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        // Any type other than 2 gets a tip holder, so these numbers must stay in step with
        // getItemType.
        return if (viewType == 2) {
            SealedProomRankMonthViewHolder.ProomRankMonthViewHolder.create(parent)
        } else {
            SealedProomRankMonthViewHolder.TipViewHolder.create(parent)
        }
    }
}
