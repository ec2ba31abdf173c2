/*
 * Draws a thin horizontal divider under every attached row except the last, in a color chosen by
 * style. The constructor resolves the paint color and left inset once from resources, and
 * onDrawOver reuses them on each frame. No item offsets are added and onDrawOver runs after the
 * children draw, so the divider is painted over the bottom strip of each row, not in a gap between
 * rows.
 */
package com.bralefen.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class CommentItemDecoration(context: Context?, style:Int) : RecyclerView.ItemDecoration() {

    private var paint: Paint? = Paint()
    private var leftMargin: Float = 0f

    /**
     * Style 0 picks R.color.a0j and any other value picks R.color.a07; with a null context, both
     * the color and the left inset fall back to 0.
     */
    private fun init(context: Context?, style: Int) {
        if (style == 0){
            paint?.color = context?.resources?.getColor(R.color.a0j) ?: 0
        }else {
            paint?.color = context?.resources?.getColor(R.color.a07) ?: 0
        }
        leftMargin = context?.resources?.getDimension(R.dimen.om)?:0f
    }

    init {
        init(context, style)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount){
            var childAt = parent.getChildAt(i)
            val width = childAt?.width ?: 0
            val left = leftMargin
            val bottom = childAt?.bottom?.toFloat() ?: 0f
            // The divider is DisplayUtils.dip2px(1f) tall and ends at the child's bottom edge.
            val top = bottom - DisplayUtils.dip2px(1f)
            // This skips the last child currently attached, which is the last visible row and not
            // necessarily the last adapter item.
            if (i < childCount - 1){
                paint?.let {
                    // The rect starts at leftMargin and spans the child's full width, so
                    // leftMargin 16px and width 1080px give x from 16 to 1096.
                    c.drawRect(left, top, left + width, bottom, it)
                }

            }
        }
    }

}
