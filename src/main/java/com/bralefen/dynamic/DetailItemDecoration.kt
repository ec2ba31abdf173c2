/*
 * Decorates the detail RecyclerView: the item at adapter position 0 (the feed content) gets
 * padding on every side with a filled background behind it, and each FeedCommentView below it gets
 * a thin divider along its bottom edge. getItemOffsets reserves the space that onDraw later
 * paints, and onDrawOver paints the dividers on top of the children. Both paints take the same
 * colour from resources, and all sizes are converted from dp to pixels once in init.
 */
package com.bralefen.dynamic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.utils.DisplayUtils
import com.bralefen.video.view.FeedCommentView
import com.qihoo.qchat.R

class DetailItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    // 评论区和动态区分割背景的高度
    private var padding = 0
    /**
     * Divider thickness: 1dp in pixels, drawn upward from the child's bottom edge.
     */
    private var lineHeight = DisplayUtils.dip2px(1f)

    // 评论分割线颜色
    private var itemPaint: Paint? = null

    // 评论区和动态区分割背景
    private var headerPaint: Paint? = null
    /**
     * Horizontal start of each divider; stays 0 when no Context is given.
     */
    private var leftOffset = 0f

    init {
        val commentSpace = DisplayUtils.dip2px(10f)
        padding = DisplayUtils.dip2px(10f)
        itemPaint = Paint()
        // Without a Context the colour is 0, which Android treats as fully transparent, so nothing
        // visible is drawn.
        val lineColor = context?.resources?.getColor(R.color.color_gray_F6F8F9) ?: 0
        itemPaint?.color = lineColor
        headerPaint = Paint()
        headerPaint?.color = lineColor
        leftOffset = context?.resources?.getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.comment_divider_left_offset)?.toFloat() ?: 0f
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val holder = parent.findContainingViewHolder(view)
        // Only adapter position 0 gets an inset; every other item keeps what the superclass set,
        // so comments sit edge to edge.
        if (holder != null && holder.adapterPosition == 0) {
            outRect.set(padding, padding, padding, padding)
            return
        }
    }

    /**
     * Runs before the children are drawn, so the background shows only in the inset space around
     * the header item.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val count: Int = parent.getChildCount()
        for (i in 0 until count) {

            //get child & position
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val width = child?.width ?: 0
            val height = child?.bottom?.toFloat() ?: 0f

            //draw
            if (position == 0 ) {

                //draw header
                headerPaint?.let {
                    // Spans the full parent width and reaches padding above the child's top and
                    // padding below its bottom, covering exactly the offsets from getItemOffsets.
                    c.drawRect(
                        0f,
                        (child.top - padding).toFloat(),
                        parent.width.toFloat(),
                        (height + padding), it
                    )
                }

            }

        }
    }

    /**
     * Runs after the children are drawn, so dividers appear on top of the comment views.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val count: Int = parent.getChildCount()
        for (i in 0 until count) {

            //get child & position
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val width: Int = child?.width ?: 0
            val height = child?.bottom?.toFloat() ?: 0f

            //draw
            if (position == 0) {

            } else if (child is FeedCommentView) {

                //draw line between comment
                itemPaint?.let {
                    // Example: with leftOffset 16px, child width 1000px and bottom 300px, the
                    // rectangle is x 16..1016, y from 300 minus lineHeight to 300.
                    c.drawRect(
                        leftOffset,
                        height - lineHeight,
                        leftOffset + width,
                        height, it
                    )
                }
            }
        }
    }
}
