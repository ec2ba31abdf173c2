/*
 * Adds space pixels above every RecyclerView item except the one at position 0, so gaps appear
 * only between items.
 */
package com.bralefen.guard.dialog.view

import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

class VirtualAttrItemDecoration(private val space: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        parent: RecyclerView
    ) {
        if (itemPosition != 0) {
            outRect.top = space
        }
    }

}
