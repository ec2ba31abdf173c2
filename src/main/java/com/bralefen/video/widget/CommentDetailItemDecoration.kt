/*
 * Draws 1dp divider bars over the RecyclerView's visible children. The bar color depends on style,
 * and the start inset is read once when the object is constructed.
 */
package com.bralefen.video.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class CommentDetailItemDecoration(context: Context?,style:Int) : RecyclerView.ItemDecoration() {
    private var dividerPaint: Paint? = Paint()
    private var dividerStart = 0f
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val width = child?.width ?: 0
            var paddingStart = dividerStart
            // i counts attached children, so whichever row is first on screen gets its bar
            // starting at x 0 instead of dividerStart.
            if (i == 0) {
                paddingStart = 0f
            }
            val bottom = child?.bottom?.toFloat()?:0f
            val top = bottom - DisplayUtils.dpToPx(1f)
            // The last visible child gets no bar. Each bar is one child-width long from its start,
            // so dividerStart 16 and width 300 draw from 16 to 316.
            if (i < childCount -1) {
                dividerPaint?.apply { c.drawRect(paddingStart, top, paddingStart + width, bottom, this) }
            }

        }
    }

    init {
        // Style 0 picks one color and any other style picks another; a null context leaves the
        // color at 0.
        if(style==0){
            dividerPaint.apply {
                this?.color = context?.resources?.getColor(R.color.a0j) ?: 0

            }

        }else{
            dividerPaint.apply {
                this?.color = context?.resources?.getColor(R.color.a07) ?: 0
            }
        }
        dividerStart =
            context?.resources?.getDimension(R.dimen.om) ?: 0f
    }
}
