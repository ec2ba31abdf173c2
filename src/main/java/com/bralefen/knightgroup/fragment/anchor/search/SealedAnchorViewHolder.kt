/*
 * Sealed RecyclerView holder base; each subclass must bind one SealedAnchorSearch entry to its
 * view.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class SealedAnchorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(anchor: SealedAnchorSearch)

}
