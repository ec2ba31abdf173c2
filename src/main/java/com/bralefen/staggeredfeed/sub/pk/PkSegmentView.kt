/*
 * Draws a list of bitmaps as slanted, side-by-side segments, cropping each bitmap to fill its
 * segment, and reports clicks per segment. setBitmaps only accepts bitmaps when the passed urls
 * equal the current urls property, so urls must be assigned first. It then sets the segment count
 * and schedules a redraw. Each onDraw rebuilds regionMap with one clipped Region per segment index
 * and hands the map to the position listener. onTouchEvent hit-tests those same regions.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View

import com.bralefen.staggeredfeed.R
import com.bralefen.utils.DisplayUtils

import java.util.Arrays

class PkSegmentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

    interface OnPkSegmentClickListener {
        fun onSegmentClick(index: Int)
    }

    interface OnPkSegmentsPositionChangedListener {
        fun onPositionsChanged(positions: SparseArray<Region>)
    }

    /**
     * Set to bitmaps.size in setBitmaps. onDraw reads bitmaps[i] for every index below it.
     */
    private var segmentCount = 0
    private val segmentSpacing = DisplayUtils.getDimensionPixelSize(context, R.dimen.pk_segment_spacing)

    // 倾斜角对应的比例
    private val slantRatio = 0.15.toFloat()
    private val paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bitmaps: List<Bitmap>? = null

    var urls: Array<String> = emptyArray()

    private val srcRect = Rect()
    private val dstRect = RectF()

    var clickListener: OnPkSegmentClickListener? = null
    var positionChangedListener: OnPkSegmentsPositionChangedListener? = null

    /**
     * Maps a segment index to its slanted shape in view coordinates. The map is filled only during
     * onDraw, so touches before the first draw hit nothing.
     */
    private val regionMap = SparseArray<Region>()

    /**
     * -1 means no segment is pressed.
     */
    private var pressedKey = -1

    private fun clearRegions() {
        regionMap.clear()
    }

    private fun drawSegment(canvas: Canvas, bitmap: Bitmap, index: Int) {
        canvas.save()

        val isFirst = isFirstSegment(index)
        val isLast = isLastSegment(index)

        val w = width.toFloat() // 本视图宽度
        val h = height.toFloat() // 本视图高度

        // Example: h=100 gives slantDif=15.
        val slantDif = h * slantRatio // 倾斜横向角度造成的整体叠加宽度差
        // 首尾段不含slantDif的横向宽度, 段数大于2时缩为原来的oddExtraRatio倍
        var segmentPartW = (w - slantDif - segmentSpacing * (segmentCount - 1)) / segmentCount
        // 中间段应该横向占的宽度, 考虑角度的话比middlePartW多了一个slantDif
        var segmentW = segmentPartW + slantDif
        val edgeSegmentW: Float // 首尾段考虑角度后横向占的宽度
        val middlePartW: Float // 中间段不含slantDif的横向宽度
        val oddExtraRatio = 0.9f
        // Example: w=400, h=100, spacing 10 and count 3 give segmentPartW=(400-15-20)/3≈121.67.
        // The edge part becomes 109.5 and the middle part becomes 121.67+12.17*2/1≈146. Then
        // 109.5+146+109.5+20+15=400, so the row still spans w.
        if (segmentCount > 2) {
            val edgePartW = oddExtraRatio * segmentPartW
            edgeSegmentW = edgePartW + slantDif
            // 首尾段让出的宽度平均分给中间段
            middlePartW = segmentPartW + (segmentPartW - edgePartW) * 2 / (segmentCount - 2)
            segmentW = middlePartW + slantDif
            segmentPartW = edgePartW
        } else {
            edgeSegmentW = segmentW
            middlePartW = segmentPartW
        }

        // An invalid bitmap gets an empty source rect and is not drawn, but its region is still
        // recorded below.
        if (!isBitmapValid(bitmap)) {
            srcRect.set(0, 0, 0, 0)
        } else if (!isFirst && !isLast) {
            computeCropRect(bitmap, segmentW, h, srcRect)
        } else {
            computeCropRect(bitmap, edgeSegmentW, h, srcRect)
        }

        // 绘制
        val path = Path()

        // Continuing the example, segment 1 starts at 0*146+109.5+10*1+15=134.5.
        val pathStartX = if (isFirst) 0f else (index - 1) * middlePartW + segmentPartW + segmentSpacing * index + slantDif
        path.moveTo(pathStartX, 0f)
        val pathEndX1 = if (isFirst) segmentPartW + slantDif else pathStartX + middlePartW
        path.lineTo(pathEndX1, 0f)
        val pathEndX2 = if (isLast) w else pathEndX1 - slantDif
        path.lineTo(pathEndX2, h)
        val pathEndX3 = if (isLast) pathEndX2 - segmentPartW - slantDif else pathEndX2 - middlePartW
        path.lineTo(pathEndX3, h)
        path.close()
        // The clip restricts drawing to this segment's four-sided path. save/restore keeps the
        // clip from carrying over to the next segment.
        canvas.clipPath(path) // 由path在canvas上裁剪

        // 目标矩形覆盖该段所在区域, 绘制时受上面的path裁剪
        dstRect.apply {
            left = when {
                isFirst -> (0f)
                isLast -> (segmentPartW + (index - 1) * middlePartW + index * segmentSpacing)
                else -> (segmentPartW + (index - 1) * middlePartW + index * segmentSpacing)
            }
            top = (0f)
            right = when {
                // Non-last destinations extend one spacing further, and the path clip trims that
                // excess.
                isFirst -> (dstRect.left + edgeSegmentW) + segmentSpacing
                isLast -> (dstRect.left + edgeSegmentW)
                else -> (dstRect.left + segmentW) + segmentSpacing
            }
            bottom = (h)
        }

        if (isBitmapValid(bitmap)) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        }

        canvas.restore()

        // The region is the path clipped to the destination bounds. onDraw clears the map before
        // drawing, so each index is stored once per pass.
        if (regionMap.get(index) == null) {
            val r1 = Region(dstRect.left.toInt(), dstRect.top.toInt(), dstRect.right.toInt(), dstRect.bottom.toInt())
            val r2 = Region()
            r2.setPath(path, r1)
            regionMap.put(index, r2)
        }
    }

    /**
     * Center-crops the bitmap: it picks the largest centered sub-rect whose aspect ratio matches
     * the area. Example: a 200x100 bitmap and a 100x100 area give useW=100, so the sub-rect spans
     * x 50 to 150 over the full height.
     */
    private fun computeCropRect(bitmap: Bitmap, areaWidth: Float, areaHeight: Float, dst: Rect) {
        val w = bitmap.width
        val h = bitmap.height
        val targetRatio = w.toFloat() / h.toFloat()
        val areaRatio = areaWidth / areaHeight

        if (areaRatio > targetRatio) {
            val useH = w * (areaHeight / areaWidth)
            dst.left = 0
            dst.top = ((h - useH) / 2.0).toInt()
            dst.right = 0 + w
            dst.bottom = dst.top + useH.toInt()
        } else if (areaRatio < targetRatio) {
            val useW = h * areaRatio
            dst.left = ((w - useW) / 2.0).toInt()
            dst.top = 0
            dst.right = dst.left + useW.toInt()
            dst.bottom = 0 + h
        } else {
            dst.left = 0
            dst.top = 0
            dst.right = 0 + bitmap.width
            dst.bottom = (dst.top + bitmap.height)
        }
    }

    private fun isFirstSegment(index: Int): Boolean {
        return index == 0
    }

    private fun isLastSegment(index: Int): Boolean {
        return index == segmentCount - 1
    }

    private fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    fun setBitmaps(bitmaps: List<Bitmap>, urls: Array<String>) {
        // On a mismatch it returns silently, so bitmaps loaded for a different urls array are
        // dropped.
        val equals = Arrays.equals(this.urls, urls)
        if (!equals) {
            return
        }

        clearRegions()

        segmentCount = bitmaps.size
        this.bitmaps = bitmaps

        // postInvalidate schedules the redraw and can be called off the UI thread.
        postInvalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearRegions()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val bitmaps = this.bitmaps ?: return
        canvas ?: return

        regionMap.clear()

        for (i in 0 until segmentCount) {
            drawSegment(canvas, bitmaps[i], i)
        }

        // The listener receives the live map, which the next draw clears and refills.
        positionChangedListener?.onPositionsChanged(regionMap)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val size = regionMap.size()
                for (i in 0 until size) {
                    val key = regionMap.keyAt(i)
                    val region = regionMap.valueAt(i)

                    val eventX = event.x.toInt()
                    val eventY = event.y.toInt()

                    // A hit returns true, which claims the gesture so the later ACTION_UP reaches
                    // this view. A miss falls through to super.
                    if (region.contains(eventX, eventY)) {
                        this.pressedKey = key
                        return true
                    }
                }

            }

            MotionEvent.ACTION_UP -> {
                val size = regionMap.size()
                for (i in 0 until size) {
                    val key = regionMap.keyAt(i)
                    val region = regionMap.valueAt(i)
                    val eventX = event.x.toInt()
                    val eventY = event.y.toInt()
                    if (region.contains(eventX, eventY)) {
                        // A click fires only when the up event lands in the same segment as the
                        // down. pressedKey is reset afterwards either way.
                        if (this.pressedKey == key) {
                            clickListener?.onSegmentClick(key)
                        }
                    }
                }

                this.pressedKey = -1
            }

            MotionEvent.ACTION_CANCEL -> {
                this.pressedKey = -1
            }
        }

        return super.onTouchEvent(event)
    }

}
