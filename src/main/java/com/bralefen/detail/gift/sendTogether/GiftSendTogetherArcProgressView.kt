/*
 * Draws a circular bitmap clipped to a pie slice that starts at 12 o'clock and shrinks from full
 * to empty over five seconds. startProgress builds a fresh linear ValueAnimator that counts from 0
 * to 100. Each frame turns the count into progress and redraws. The listener hears onStart right
 * after the animator starts, and onFinish on the frame that reaches 100.
 */
package com.bralefen.detail.gift.sendTogether

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.qihoo.qchat.R

class GiftSendTogetherArcProgressView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet) {
    private var progress = 0f

    private var circleBitmap: Bitmap? =
        BitmapFactory.decodeResource(resources, R.drawable.send_together_circle_progress)
    private var animator: ValueAnimator? = null

    private var progressListener: ProgressListener? = null

    private fun createAnimator() {
        animator = ValueAnimator.ofInt(0, 100)
        animator?.apply {
            duration = 5000
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Int
                setProgress(value)

                if (value == 100) {
                    progressListener?.onFinish()
                }
            }
        }
    }

    private fun setProgress(progress: Int) {
        // Inverted so the slice shrinks: an animated value of 25 gives progress 75, which is a
        // 270-degree sweep.
        this.progress = 100f - progress.toFloat()
        invalidate()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.apply {
            // Saved so that restore at the end of onDraw can undo the clip set below.
            save()
        }
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        // 以中心为顶点的扇形裁剪区域，从12点方向开始
        Path().apply {
            this.moveTo(viewWidth / 2, viewHeight / 2)
            this.lineTo(viewWidth / 2, 0f)
            // Sweeps clockwise from -90 degrees by 360 times progress over 100; at progress 0 the
            // slice is empty and nothing shows.
            this.arcTo(RectF(0f, 0f, viewWidth, viewHeight), -90f, 360 * progress / 100f)
            this.lineTo(viewWidth / 2, viewHeight / 2)
            this.close()
            canvas?.clipPath(this)
        }

        circleBitmap?.let {
            canvas?.let { canvas ->
                val rect = Rect(0, 0, width, height)
                canvas.drawBitmap(it, null, rect, null)
            }
        }

        canvas?.restore()
    }


    fun setProgressListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    fun startProgress() {
        // Cancels any earlier run first, so two animators never write progress at the same time.
        animator?.cancel()
        createAnimator()
        animator?.start()
        progressListener?.onStart()
    }
}
