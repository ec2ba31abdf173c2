/*
 * Base RecyclerView holder; each subclass fills its view from one anchor item.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class SealedAnchorViewHolder constructor(view : View) : RecyclerView.ViewHolder(view){

        abstract fun bind(anchor: SealedAnchor)
}
