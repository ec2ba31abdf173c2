/*
 * Draws a one-pixel line under each suggestion row but the last: getItemOffsets leaves one pixel
 * free below every row that is not the adapter's final item, and onDraw paints the line into that
 * gap.
 */
package com.bralefen.search.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A one-pixel line of the given colour under each suggestion but the last. */
class SearchSuggestDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With five items, position 4 is the last and gets no gap; positions 0 to 3 each get 1px
        // at the bottom.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (last) 0 else 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stops one short of childCount, so the last child on screen gets no line.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
