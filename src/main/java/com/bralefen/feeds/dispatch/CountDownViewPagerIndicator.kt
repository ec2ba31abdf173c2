/*
 * Draws a right-aligned row of page indicators for a ViewPager2. The current page is a wide
 * rounded bar that fills with highlightColor over animationDuration, and the other pages are dots.
 * The page callback feeds currentPosition, offset and startTime from scrolls and selections.
 * onDraw turns these into per-item widths through refreshItemWidths and paints them. While the
 * current item is at rest, onDraw calls invalidate again so the fill animates frame by frame.
 */
package com.bralefen.feeds.dispatch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bralefen.utils.LivingLog

class CountDownViewPagerIndicator : View {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.strokeWidth = dotRadius * 2
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.strokeWidth = dotRadius * 2
    }

    /**
     * A stored width equal to dotRadius marks an item that is drawn as a plain dot, so changing
     * dotRadius changes which items count as dots.
     */
    var dotRadius: Float = 20f
        set(value) {
            previousDiameter = field * 2
            paint.strokeWidth = previousDiameter
            field = value
        }
    var expandedWidth: Float = 200f
    var spacing: Float = 20f
    var dotColor: Int = Color.WHITE
    var baseColor: Int = Color.WHITE
    var highlightColor: Int = Color.BLUE
    var itemWidths = mutableListOf<Float>()
    var animationDuration: Float = 2000f
    var currentPosition = 0
    var startTime: Long = 0L
    var offset: Float = 0f
    /**
     * When true, a repeated selection of selectedPosition is ignored, which leaves startTime, and
     * so the fill progress, untouched.
     */
    var ignorePageSelect: Boolean = false
    private var previousDiameter: Float = 0f

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Clears the swipe fraction once scrolling settles, so the current item is drawn fully
            // expanded again.
            if (state == ViewPager2.SCROLL_STATE_IDLE) offset = 0f
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // The modulo maps pager positions beyond dotCount onto the dots, so dotCount must be
            // at least 1 here.
            currentPosition = position % dotCount
            offset = positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (ignorePageSelect && position == selectedPosition) {
                LivingLog.debug("scott","拦截 -- CountDownViewPagerIndicator onPageSelected : $position" )
                return
            }
            selectedPosition = position
            LivingLog.debug("scottII","CountDownViewPagerIndicator ${this@CountDownViewPagerIndicator}   onPageSelected $position" )
            currentPosition = position % dotCount
            // Restarting startTime resets the fill of the newly selected item to empty.
            startTime = System.currentTimeMillis()
            offset = 0f
            Log.d("CountDownIndicator", "onPageSelected() called with: position = $position,offset:$offset")
            invalidate()
        }
    }
    var selectedPosition: Int = -1
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
    }

    fun attachToViewPager(viewPager2: ViewPager2, currentSelectedPosition: Int) {
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        viewPager2.adapter?.registerAdapterDataObserver(dataObserver)
        // Replays the selection the pager already has, because the callback alone would report
        // only later changes.
        onPageChangeCallback.onPageSelected(currentSelectedPosition)
    }

    var dotCount: Int = 1
        set(value) {
            field = value
            itemWidths = MutableList(value) { dotRadius }
        }
    private var cursorX: Float = 0f
    private val paint = Paint()
    private val rectF = RectF()

    private fun drawDot(canvas: Canvas) {
        paint.color = dotColor
        canvas.drawCircle(cursorX + dotRadius, (height / 2).toFloat(), dotRadius, paint)
    }

    fun refreshItemWidths() {
        // Walks dotCount items starting at the current one. With dotCount 3, currentPosition 2,
        // offset 0.25, expandedWidth 200 and dotRadius 20, index 2 gets 0.75*200+40 = 190, index 0
        // (next) gets 0.25*200+40 = 90, and index 1 stays a dot at 20.
        for (i in currentPosition until (currentPosition + dotCount)) {
            val realIndex = i % dotCount
            val next = (1 % dotCount) + currentPosition
            when (i) {
                currentPosition -> {
                    itemWidths[realIndex] = (1 - offset) * expandedWidth + dotRadius * 2
                }

                next -> {
                    itemWidths[realIndex] = offset * expandedWidth + dotRadius * 2
                }

                else -> {
                    itemWidths[realIndex] = dotRadius
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        if (itemWidths.size == 0) return
        var totalWidth = 0f
        for (i in itemWidths) {
            totalWidth += if (i == dotRadius) {
                dotRadius * 2 + spacing
            } else {
                i + spacing
            }
        }
        // Starting at the view width minus the summed widths of the current itemWidths
        // right-aligns the row, trailing spacing included.
        cursorX = this@CountDownViewPagerIndicator.width - totalWidth
        val centerY = (height / 2).toFloat()
        refreshItemWidths()

        itemWidths.forEachIndexed { index, fl ->
            val currentX = cursorX
            if (fl == dotRadius) {
                drawDot(canvas)
                cursorX += dotRadius * 2 + spacing
            } else {
                rectF.set(currentX, centerY - dotRadius, currentX + fl, centerY + dotRadius)
                canvas.drawRoundRect(rectF, dotRadius, dotRadius, paint)
                cursorX += fl + spacing
            }
            // 在当前项上绘制倒计时进度
            if (index == currentPosition && offset < 0.01f) {
                // The fill shows only when offset is under 0.01, so none appears mid-swipe.
                // Progress is elapsed time over animationDuration, clamped to 0 through 1: 500 ms
                // of 2000 ms fills a quarter of the item.
                val progress = (System.currentTimeMillis() - startTime) / animationDuration
                val boundedProgress = progress.coerceIn(0f, 1f)
                val endX = currentX + itemWidths[currentPosition] * boundedProgress
                rectF.set(currentX, height / 2 - dotRadius, endX, height / 2 + dotRadius)
                paint.color = highlightColor
                canvas.drawRoundRect(rectF, dotRadius, dotRadius, paint)
                paint.color = baseColor
                // Requests the next frame so the fill keeps advancing for as long as this branch
                // runs.
                invalidate()
            }
        }
    }

}
