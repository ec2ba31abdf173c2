/*
 * Spaces out a two-column grid. Single-span cells get half a gap on their inner side plus a bottom
 * gap, and full-width cells get no offsets at all. It works only under a GridLayoutManager; with
 * any other manager the offsets from the base call are kept.
 */
package com.bralefen.live.guesslike

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog

class LikeGuessGridItemDecoration : RecyclerView.ItemDecoration() {

    private val ignoredPosition :Int= -1
    /**
     * Halving uses integer division: if 5 dp is 15 px, each side gets 7, so the two columns end up
     * 14 px apart.
     */
    private val leftOffset = Resource.dpToPxInt(5) / 2
    private val centerOffset = Resource.dpToPxInt(0)
    private val rightOffset = Resource.dpToPxInt(5) / 2
    private val bottomOffset = Resource.dpToPxInt(5)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val position = parent.getChildLayoutPosition(view)
        // Views with no layout position (-1, NO_POSITION) keep the base offsets.
        if(position == ignoredPosition) return
        val params = view.layoutParams as GridLayoutManager.LayoutParams

        if (params.spanSize == 1) {

            when (params.spanIndex) {
                0 -> {
                    outRect.set(0, 0, rightOffset, bottomOffset)
                }
                1 -> {
                    outRect.set(leftOffset, 0, 0, bottomOffset)
                }
            }
        } else if (params.spanSize == spanCount) {
            outRect.set(0, 0, 0, 0)
        }

        LivingLog.d("LikeGuessGridItemDecoration", "position:${position},ourRect:${outRect}")
    }
}
