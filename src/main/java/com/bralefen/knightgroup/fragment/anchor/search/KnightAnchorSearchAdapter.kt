/*
 * RecyclerView adapter that maps each SealedAnchorSearch in its list to a view type and creates
 * the matching holder. Both holder kinds get the same listener. setAnchors replaces the whole list
 * and redraws every row.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class KnightAnchorSearchAdapter(private val listener: Listener) :
    RecyclerView.Adapter<SealedAnchorViewHolder>() {
    interface Listener {
        fun onAddClick(view: View, sealedAnchorSearch: SealedAnchorSearch)

        fun onAvatarClick(view: View, sealedAnchorSearch: SealedAnchorSearch)
    }

    private var anchors = emptyList<SealedAnchorSearch>()

    override fun getItemCount(): Int = anchors.size

    /**
     * Returns 1 for AnchorSearch, 2 for AnchorSearchV2 and -1 for any other subtype.
     */
    override fun getItemViewType(position: Int): Int {
        val anchor = anchors[position]
        if (anchor is AnchorSearch) {
            return 1
        } else if (anchor is AnchorSearchV2) {
            return 2
        }
        return -1
    }

    override fun onBindViewHolder(holder: SealedAnchorViewHolder, position: Int) {
        holder.bind(anchors[position])
    }

    fun setAnchors(anchors: List<SealedAnchorSearch>) {
        this.anchors = anchors
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SealedAnchorViewHolder {
        return when (viewType) {
            1 -> {
                AnchorViewHolder.create(parent, listener)
            }
            2 -> {
                AnchorViewHolderV2.create(parent, listener)
            }
            else -> {
                // Type -1 ends up here, so an unknown subtype gets an AnchorViewHolder. That
                // holder's bind ignores the item and leaves the row blank or showing stale
                // content.
                AnchorViewHolder.create(parent, listener)
            }
        }

    }
}
