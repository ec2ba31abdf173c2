package com.bralefen.beauty.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the landscape grid of effect items: horizontal between columns, vertical between rows,
 * and edge above the first row.
 */
class EffectItemLandDecoration(private val horizontal: Int, private val vertical: Int, private val edge: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        outRect.left = horizontal / 2
        outRect.right = horizontal / 2
        outRect.top = if (position in 0 until spans) edge else 0
        outRect.bottom = vertical
    }
}
