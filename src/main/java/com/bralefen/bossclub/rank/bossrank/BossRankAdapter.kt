/*
 * Shows one row type. getItemType gives 0 for every position, and createItemHolder always makes a
 * BossRankViewHolder. bindItem binds only when both the holder and the item are of the expected
 * kinds.
 */
package com.bralefen.bossclub.rank.bossrank

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

/** The rows of a room's boss ranking, each a BossRankViewHolder that tells the listener of a tap. */
class BossRankAdapter(
    loadingListener: AdapterLoadingView.Listener,
    context: Context,
    private val listener: SealedBossRankViewHolder.BossRankViewHolder.Listener
) : ListAdapter<SealedBossRank>(loadingListener, context) {

    override fun getItemType(position: Int): Int = 0

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        // Any other SealedBossRank kind is passed over here without an error.
        if (holder is SealedBossRankViewHolder.BossRankViewHolder && item is SealedBossRank.BossRankData) {
            holder.bind(item)
        }
    }

    /**
     * viewType is ignored, and every holder gets the one listener given at construction.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
        SealedBossRankViewHolder.BossRankViewHolder.create(parent, listener)
}
