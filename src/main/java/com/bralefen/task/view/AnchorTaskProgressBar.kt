/*
 * Draws a progress ring: a full circle in the track color, then an arc in the progress color whose
 * sweep follows progress / max. Sizes and colors are read once in init, and setProgress clamps the
 * value and posts a redraw. One Paint serves both shapes, so the arc inherits the circle's stroke
 * width, style and anti-aliasing.
 */
package com.bralefen.task.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bralefen.baseui.R.styleable
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchat.R

/**
 * 环形进度条
 */
class AnchorTaskProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr){

    private val paint = Paint()
    // 外层的扇形
    private val arcRect = RectF()

    private var max = 100f
    private var progress = 0
    private var progressColor = 0
    private var bgColor = 0 // 底层颜色
    private var trackColor = 0 // Track背景条颜色
    private var radius = 0f
    private var ovalSpace = 0f
    init {
        // The literal indices below are positions in the styleable array, so reordering that
        // declaration changes which attribute each read returns.
        val ta = context.theme.obtainStyledAttributes(attrs, styleable.AnchorTaskProgressBar, defStyleAttr, 0)
        max = ta.getInt(2, 100).toFloat()
        progress = ta.getInt(1, 66)
        progressColor = ta.getColor(5, context.resources.getColor(R.color.color_yellow_f3c689))

        bgColor = ta.getColor(4, context.resources.getColor(R.color.color_red_C870FF))
        trackColor = ta.getColor(0, context.resources.getColor(R.color.color_gray_3F3F3F))

        radius = ta.getDimension(3, DisplayUtils.dpToPxFloat(getContext(), 60f))
        ovalSpace = ta.getDimension(6,DisplayUtils.dpToPxFloat(getContext(), 2f))

        ta.recycle()
    }

    fun setProgress(value: Int) {
        if (value < 0 ) return
        // Negative values are ignored and values above max are clamped. For example, with max 100,
        // setProgress(150) stores 100.
        this.progress = if (value > max) max.toInt() else value
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 整个View的中心位置
        val mCenter = width / 2

        // 底层先画一个背景圆环
        paint.color = trackColor
        //设置画笔的边框宽度
        paint.strokeWidth = ovalSpace
        paint.style = Paint.Style.STROKE
        //设置是否抗锯齿
        paint.isAntiAlias = true
        // Both center coordinates use width / 2. The arc then starts at 270 degrees (12 o'clock)
        // and sweeps 360 * progress / max as a float, so 66 of 100 gives 237.6 degrees.
        canvas.drawCircle(mCenter.toFloat(),mCenter.toFloat(),radius,paint)

        // 画进度圆弧
        paint.color = progressColor
        //画弧的矩阵区域
        arcRect[mCenter - radius, mCenter - radius, mCenter + radius] = mCenter + radius

        // 270 是起始角，360 * progress / max 是扫过角度
        canvas.drawArc(arcRect,270f,360 * (progress / max) , false, paint)
    }
}
