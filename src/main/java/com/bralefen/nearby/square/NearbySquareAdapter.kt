package com.bralefen.nearby.square

import android.content.Context
import android.view.ViewGroup
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.nearby.square.view.AccostAsistantTipView

/**
 * The rows of the nearby square: the location prompt, the accost assistant tip and the random
 * accost on top of a refreshed page, then the people near the user.
 */
class NearbySquareAdapter(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context,
    private val listener: Listener
) : ListAdapter<SealedNearbySquareData>(loadingClickListener, context) {

    interface Listener : SealedNearbySquareVH.NearbySquareItemViewHolder.Listener,
        SealedNearbySquareVH.AccostAssistantTipViewHolder.Listener, LocationPermissionRequestView.Listener

    override fun getItemType(i: Int): Int = when (getItems()[i]) {
        is SealedNearbySquareData.NearbyAccostAssistantTip -> TYPE_TIP
        is SealedNearbySquareData.NearbyRandomAccost -> TYPE_ACCOST
        is SealedNearbySquareData.NearbySquareItemData -> TYPE_ITEM
        else -> TYPE_PERMISSION
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder = when (viewType) {
        TYPE_TIP -> SealedNearbySquareVH.AccostAssistantTipViewHolder(
            AccostAsistantTipView(parent.context).also { it.listener = listener })
        TYPE_ACCOST -> SealedNearbySquareVH.RandomAccostViewHolder(RandomAccostView(parent.context))
        TYPE_ITEM -> SealedNearbySquareVH.NearbySquareItemViewHolder.create(parent, listener)
        else -> SealedNearbySquareVH.PermissionViewHolder(
            LocationPermissionRequestView(parent.context, 0).also { it.listener = listener })
    }

    override fun bindItem(holder: FeedViewHolder, pos: Int) {
        val item = getItems()[pos]
        when (holder) {
            is SealedNearbySquareVH.AccostAssistantTipViewHolder ->
                holder.bind(item as SealedNearbySquareData.NearbyAccostAssistantTip)
            is SealedNearbySquareVH.RandomAccostViewHolder ->
                holder.bind(item as SealedNearbySquareData.NearbyRandomAccost)
            is SealedNearbySquareVH.NearbySquareItemViewHolder ->
                holder.bind(item as SealedNearbySquareData.NearbySquareItemData)
            else -> {
            }
        }
    }

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_TIP = 2
        private const val TYPE_ACCOST = 3
        private const val TYPE_PERMISSION = 4
    }
}
