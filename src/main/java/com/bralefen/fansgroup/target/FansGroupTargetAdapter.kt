/*
 * Renders a mixed list of title, task and description rows by mapping each sealed item subtype to
 * a view type number and back again. getItemType picks 1, 2 or 3 from the item's class, and
 * createItemHolder builds the holder for that number. bindItem checks both the holder and item
 * types before binding, so a mismatched pair leaves the row unbound. The listener reaches only
 * task rows, and the footer is switched off at construction.
 */
package com.bralefen.fansgroup.target

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

/**
 * 粉团, 粉丝团任务
 */
class FansGroupTargetAdapter(
    private val listener: Listener,
    loadingClickListener: AdapterLoadingView.Listener, context: Context
) : ListAdapter<FansGroupTargetItem>(loadingClickListener, context) {

    init {
        setShowFooter(false)
    }

    override fun getItemType(position: Int): Int {
        val item = getItems()[position]
        // No else branch is needed because the item class is sealed, so a new subtype fails to
        // compile here until it gets a number.
        val viewType = when (item) {
            is FansGroupTargetTitle -> 1
            is FansGroupTask -> 2
            is FansGroupTargetDesc -> 3
        }
        return viewType
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        val item = getItems()[position]
        when {
            holder is TargetTitleViewHolder && item is FansGroupTargetTitle -> {
                holder.bindTitle(item)
            }
            holder is TargetTaskViewHolder && item is FansGroupTask -> {
                holder.bindTask(item)
            }
            holder is TargetDescViewHolder && item is FansGroupTargetDesc -> {
                holder.bindDesc(item)
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val holder = when (viewType) {
            1 -> TargetTitleViewHolder.create(parent)
            2 -> TargetTaskViewHolder.create(parent, listener)
            3 -> TargetDescViewHolder.create(parent)
            else -> FeedViewHolder(TextView(parent.context))
        }
        return holder
    }

    interface Listener : TargetTaskViewHolder.Listener {
    }
}
