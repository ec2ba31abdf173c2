/*
 * Binds SealedGroupRecruit rows into a single holder type. getItemType maps each item to type 1,
 * createItemHolder ignores viewType, and bindItem hands the fragment's listener to the holder
 * before binding. The when in getItemType has no else, so a new subtype of the sealed class will
 * not compile until it gets a type.
 */
package com.bralefen.knightgroup.fragment.recruit

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

/**
 * The recruit rows; every row's action button reports to listener.
 */
class GroupRecruitAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val listener: SealedGroupRecruitViewHolder.GroupRecruitViewHolder.Listener
) : ListAdapter<SealedGroupRecruit>(loadingClickListener, context) {

    override fun bindItem(holder: FeedViewHolder, relativePosition: Int) {
        val item = getItems()[relativePosition]
        when {
            // Any other holder and item pairing throws at bind time.
            holder is SealedGroupRecruitViewHolder.GroupRecruitViewHolder && item is SealedGroupRecruit.GroupRecruitItem -> {
                // The listener is set again on every bind, so a recycled holder always reports to
                // this adapter's listener.
                holder.setListener(listener)
                holder.bindItem(item)
            }
            else -> throw RuntimeException("can not bind holder:$holder,item:$item")
        }
    }

    override fun getItemType(absolutePosition: Int) = when (getItems()[absolutePosition]) {
        is SealedGroupRecruit.GroupRecruitItem -> 1
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int) =
        SealedGroupRecruitViewHolder.GroupRecruitViewHolder.create(parent)
}
