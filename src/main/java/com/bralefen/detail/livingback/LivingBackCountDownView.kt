/*
 * Draws a countdown ring: a stroked arc from the top whose clockwise sweep is progress times 360
 * degrees. The arc bounds are inset by half the stroke width and recomputed on every layout and
 * size change, so the stroke stays inside the view.
 */
package com.bralefen.detail.livingback

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bralefen.resources.utils.Resource

class LivingBackCountDownView : View{

    private val paint=Paint()
    // 进度条的宽度
    private val strokeWidth=Resource.dpToPx(2f)
    /**
     * Half of a stroke lies outside its path, so insetting by half keeps the whole ring within the
     * view.
     */
    private val inset = strokeWidth / 2
    private val arcBounds=RectF()

    constructor(context: Context,attr: AttributeSet?):super(context,attr) {
        paint.apply {
            style= Paint.Style.STROKE
            setStrokeWidth(this@LivingBackCountDownView.strokeWidth)
            color = 0xFFFF2398.toInt()
            isAntiAlias=true
        }
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr,defStyleAttr) {
        paint.apply {
            style= Paint.Style.STROKE
            setStrokeWidth(this@LivingBackCountDownView.strokeWidth)
            color = 0xFFFF2398.toInt()
            isAntiAlias=true
        }
    }

    // 倒计时的百分比
    var progress:Float=0f
        set(value) {
            // Clamped, so 1.5 draws a full circle and -0.2 draws nothing; every set redraws.
            field=value.coerceIn(0f, 1f)
            invalidate()
        }

    private fun updateBounds() {
        arcBounds.set(inset, inset, width - inset, height - inset)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            // -90 degrees is the top; at progress 0.25 the sweep is 90 degrees and ends at the
            // right.
            drawArc(arcBounds,-90f,360*progress,false,paint)
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateBounds()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }
}
