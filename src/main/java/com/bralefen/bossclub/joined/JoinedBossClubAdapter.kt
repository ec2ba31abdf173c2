/*
 * Shows joined clubs in a list. Each JoinedBossClub gets view type 1 and a JoinedClubViewHolder,
 * which receives the shared listener before binding its data.
 */
package com.bralefen.bossclub.joined

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class JoinedBossClubAdapter(
    private val listener: Listener,
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context
) : ListAdapter<JoinedItem>(loadingClickListener, context) {

    /**
     * The footer stays off, so the list never asks for further pages.
     */
    init {
        setShowFooter(false)
    }

    /**
     * This when has no else branch, so it compiles only while JoinedBossClub is the one JoinedItem
     * case it must cover.
     */
    override fun getItemType(position: Int) = when (getItems()[position]) {
        is JoinedBossClub -> 1
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        when {
            // Both type checks must hold, and any other holder and item pair is left unbound.
            holder is JoinedClubViewHolder && item is JoinedBossClub -> {
                holder.listener = listener
                holder.bindData(item)
            }
        }
    }


    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        return when (viewType) {
            // Any other view type gets a bare TextView holder.
            1 -> JoinedClubViewHolder.createViewHolder(parent)
            else -> FeedViewHolder(TextView(parent.context))
        }
    }


    interface Listener : JoinedClubViewHolder.Listener
}
