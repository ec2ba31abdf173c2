package com.bralefen.main.feed.rlw

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing of a two-or-more-column staggered list: the outer columns keep horizontalSpacing to the
 * list's edge and half of it to their neighbour, every cell has verticalSpacing below it; a
 * full-span row (a header, the footer) is inset by headerFooterMargin at both sides and has
 * headerFooterHeight below it.
 */
class StaggeredGridItemDecoration(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val headerFooterMargin: Int,
    private val headerFooterHeight: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val manager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return
        }
        if (lp.isFullSpan) {
            outRect.set(headerFooterMargin, 0, headerFooterMargin, headerFooterHeight)
            return
        }
        val half = horizontalSpacing / 2
        val left = if (lp.spanIndex == 0) horizontalSpacing else half
        val right = if (lp.spanIndex == manager.spanCount - 1) horizontalSpacing else half
        outRect.set(left, 0, right, verticalSpacing)
    }
}
