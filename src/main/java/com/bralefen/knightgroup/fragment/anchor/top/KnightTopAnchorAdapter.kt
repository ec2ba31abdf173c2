/*
 * Renders a list of SealedAnchor, using AnchorViewHolder for TopAnchor and PlaceHolderViewHolder
 * for PlaceHolder. setAnchors replaces the whole list and redraws every row, and the stable ids
 * come from each item's getId.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class KnightTopAnchorAdapter(private val listener: AnchorViewHolder.Listener) :
    RecyclerView.Adapter<SealedAnchorViewHolder>() {

    private var anchors: List<SealedAnchor> = emptyList()

    init {
        this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return anchors.size
    }

    override fun getItemId(position: Int): Long {
        // Positions outside the list fall back to the position itself; for example, position 5 in
        // a three-item list gives id 5.
        return if (position in 0 until anchors.size) {
            anchors[position].getId()
        } else {
            position.toLong()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else, so it must cover every SealedAnchor subtype; a new subtype needs a
        // case here and in onCreateViewHolder.
        return when (anchors[position]) {
            is TopAnchor -> TYPE_ANCHOR
            is PlaceHolder -> TYPE_PLACE_HOLDER
        }
    }

    override fun onBindViewHolder(holder: SealedAnchorViewHolder, position: Int) {
        holder.bind(anchors[position])
    }

    fun setAnchors(anchors: List<SealedAnchor>) {
        this.anchors = anchors
        // The full refresh redraws every row after each change, including each move step during a
        // drag.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SealedAnchorViewHolder {
        return when (viewType) {
            TYPE_ANCHOR -> AnchorViewHolder.create(parent, listener)
            TYPE_PLACE_HOLDER -> PlaceHolderViewHolder.create(parent)
            else -> PlaceHolderViewHolder.create(parent)
        }
    }

    companion object {

        const val TYPE_ANCHOR = 1
        const val TYPE_PLACE_HOLDER = 2
    }
}
