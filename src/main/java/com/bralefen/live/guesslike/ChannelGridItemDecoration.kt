/*
 * Spaces the items of a two-column grid: each single-span cell gets half a gap on its inner side
 * and a 5dp gap below it. Positions 0 and 1 get 10dp above them, and full-width items get only
 * that top spacing. A layout manager that is not a GridLayoutManager leaves every offset unset.
 */
package com.bralefen.live.guesslike

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog

class ChannelGridItemDecoration: RecyclerView.ItemDecoration() {
    /**
     * Each inner edge gets half of 5dp, so two neighbouring cells add up to a 5dp middle gap while
     * their outer edges get 0.
     */
    private val leftSpacing : Int = Resource.dpToPxInt(5) / 2
    private var topSpacing: Int
    private val rightSpacing : Int = Resource.dpToPxInt(5) / 2
    private val bottomSpacing: Int = Resource.dpToPxInt(5)
    private val excludedPosition: Int = -1

    init {
        topSpacing = Resource.dpToPxInt(0)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val gridLayoutManager = parent.layoutManager as? GridLayoutManager ?: return

        // 获取列数
        val spanCount = gridLayoutManager.spanCount // 列数

        val position = parent.getChildLayoutPosition(view)
        if (position == excludedPosition) return

        // In two columns, positions 0 and 1 form the top row, so both get the same 10dp top space.
        topSpacing = if (position == 0 || position == 1) {
            Resource.dpToPxInt(10)
        } else {
            Resource.dpToPxInt(0)
        }

        // 获取当前项的布局参数，判断是否是 Span
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams

        // Span indexes other than 0 and 1 match no branch and keep a zero offset.
        if (layoutParams.spanSize == 1) { // 普通项
            val column = layoutParams.spanIndex
            when (column) {
                0 -> outRect.set(0, topSpacing, rightSpacing, bottomSpacing) // 左侧列
                1 -> outRect.set(leftSpacing, topSpacing, 0, bottomSpacing) // 右侧列
            }
        }else if (layoutParams.spanSize == spanCount) {
            outRect.set(0, topSpacing, 0, 0)
        }
        LivingLog.log("ChannelGridItemDecoration", "position:" + position + ",ourRect:" + outRect)
    }
}
