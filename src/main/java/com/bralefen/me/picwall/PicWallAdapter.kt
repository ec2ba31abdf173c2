/*
 * RecyclerView adapter for the picture wall. items decides the cells: getItemViewType maps each
 * item class to one of three view types, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder pairs holder and item by type. The listener and the isRandom flag are fixed at
 * construction and passed to every holder.
 */
package com.bralefen.me.picwall

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PicWallAdapter(private val listener: Listener, private val isRandom:Boolean) :
    RecyclerView.Adapter<PicWallViewHolder>() {

    interface Listener {
        fun onCoverLoaded(url: String?, width: Int, height: Int)
        fun onItemClick(position: Int, item: PicWallItem)
        fun onActionClick(position: Int, item: PicWallItem)
    }

    /**
     * Assigning a new list does not notify the RecyclerView by itself; callers must trigger the
     * refresh.
     */
    var items: List<PicWallItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    // 1: avatar, 2: picture (also used for the finish placeholder), 3: add button
    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it compiles only because these four classes cover every
        // PicWallItem; a new subtype must be mapped here.
        return when (items[position]) {
            is PicWallAvatar -> 1
            is PicWallPicture -> 2
            is PicWallPlusHolder -> 3
            is FinishEndFeedBackPlusHolder -> 2
        }
    }

    override fun onBindViewHolder(holder: PicWallViewHolder, position: Int) {
        val item = items[position]
        when {
            // Pairs that don't match stay unbound. FinishEndFeedBackPlusHolder gets a picture cell,
            // bound with no picture.
            holder is AvatarViewHolder && item is PicWallAvatar -> holder.bind(item, isRandom)
            holder is PictureViewHolder && item is PicWallPicture -> holder.bind(item, isRandom)
            // The unchecked cast widens the holder to take any PicWallItem, since its own bind
            // type does not admit this placeholder.
            holder is PictureViewHolder && item is FinishEndFeedBackPlusHolder -> (holder as AbstractPicWallViewHolder<PicWallItem>).bind(item, isRandom)
            holder is PlusViewHolder && item is PicWallPlusHolder -> holder.bind(item, isRandom)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicWallViewHolder {
        return when (viewType) {
            1 -> AvatarViewHolder.create(parent, listener, isRandom)
            2 -> PictureViewHolder.createPictureViewHolder(parent, listener, isRandom)
            else -> PlusViewHolder.createPlusViewHolder(parent, listener, isRandom)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Attach and detach only log; they hold no state.
        Log.d("PicWallAdapter", "onAttachedToRecyclerView() called with: recyclerView = $recyclerView")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Log.d("PicWallAdapter", "onDetachedFromRecyclerView() called with: recyclerView = $recyclerView")
    }

}
