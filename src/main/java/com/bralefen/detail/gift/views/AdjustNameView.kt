/*
 * Horizontal layout that lets the child with id epk keep its natural width when all children fit,
 * and makes it shrink to fill only the leftover space when they overflow. It measures once with
 * that child at wrap_content, sums every child's measured width plus horizontal margins, and
 * re-measures only on overflow; vertical layouts measure unchanged.
 */
package com.bralefen.detail.gift.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.kailintv.xiaotuailiao.R

class AdjustNameView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Resetting to wrap_content before the first pass makes the overflow check use the child's
        // natural width, not a width left over from an earlier weighted pass.
        if (orientation != VERTICAL) {
            val stampParams = findViewById<View>(R.id.epk).layoutParams as LayoutParams
            stampParams.weight = 0f
            stampParams.width = LayoutParams.WRAP_CONTENT
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (orientation == VERTICAL) {
            return
        }
        var totalWidth = 0
        // 计算所有子View的宽度（含左右外边距）
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            if (childView.id == R.id.epk) {
                childView.measuredWidth
            }

            totalWidth += childView.measuredWidth
            (childView.layoutParams as? MarginLayoutParams)?.let {
                totalWidth += it.leftMargin
                totalWidth += it.rightMargin
            }

        }

        val findViewById = findViewById<View>(R.id.epk)
        if (totalWidth > measuredWidth) {
            // 子View总宽度超过自身宽度，需要压缩邮票View的宽度。

            val layoutParams = findViewById.layoutParams as LayoutParams
            // Weight 1 with width 0 makes the second pass give this child only the space the other
            // children leave.
            layoutParams.weight = 1f
            layoutParams.width = 0
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // 足够长，使用邮票View的实际宽度
            val layoutParams = findViewById.layoutParams as LayoutParams
            layoutParams.weight = 0f
            layoutParams.width = LayoutParams.WRAP_CONTENT
        }

    }


}
