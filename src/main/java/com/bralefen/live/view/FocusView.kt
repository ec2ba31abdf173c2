/*
 * Draws a tap-to-focus indicator: two concentric stroked circles around a given point, animated in
 * three stages and then faded out. startFocusAnimation stores the centre and calls reset to cancel
 * any running sequence and restore the paint colour. It then chains value animators whose update
 * listeners write radius, ringRadius or the paint colour and invalidate; onDraw reads those
 * fields. When the final fade ends, both radii go back to zero, so onDraw draws nothing until the
 * next call.
 */
package com.bralefen.live.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.bralefen.utils.DisplayUtils

class FocusView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * Kept so that a new tap or a call to reset can cancel the sequence that is still running.
     */
    private var animatorSet: AnimatorSet? = null

    private var radius = 0f

    private var ringRadius = 0f

    private var centerX = 0f

    private var centerY = 0f

    /**
     * The outer circle grows from minRadius to maxRadius, and the inner ring moves between its
     * start, peak and end sizes; all values are in pixels.
     */
    private var maxRadius = DisplayUtils.dpToPx(25f) * (1f * 1)

    private var minRadius = DisplayUtils.dpToPx(22f) * (1f * 1)

    private var ringStartRadius = DisplayUtils.dpToPx(6f) * (1f * 1)

    private var ringPeakRadius = DisplayUtils.dpToPx(5f) * (1f * 1)

    private var ringEndRadius = DisplayUtils.dpToPx(4f) * (1f * 1)

    private var paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(2f) * 1f
        color = Color.parseColor("#80ffffff")
    }

    fun startFocusAnimation(x: Float, y: Float) {
        centerX = x
        centerY = y

        // This must run before radius is set below, because reset sets radius to zero.
        reset()

        radius = minRadius

        animatorSet = AnimatorSet()
        // Stage one, 600 ms: the inner ring pulses 5→6→5→6 dp. Until its first update ringRadius
        // stays 0, so nothing is drawn yet.
        val ringAnimator1 = ValueAnimator.ofFloat(ringPeakRadius, ringStartRadius, ringPeakRadius, ringStartRadius)
            .apply {
                duration = 600
                addUpdateListener {
                    ringRadius = it.animatedValue as Float
                    invalidate()
                }
            }

        val circleAnimator = ValueAnimator.ofFloat(minRadius, maxRadius).apply {
            duration = 400
            addUpdateListener {
                radius = it.animatedValue as Float
                invalidate()
            }
        }

        val ringAnimator2 = ValueAnimator.ofFloat(ringStartRadius, ringEndRadius).apply {
            duration = 400
            addUpdateListener {
                ringRadius = it.animatedValue as Float
                invalidate()
            }
        }
        val alphaAnimator = ValueAnimator.ofArgb(
            Color.parseColor("#80ffffff"),
            Color.parseColor("#00ffffff")
        ).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Setting both radii to zero hides the indicator. The paint colour stays
                // transparent until the next reset.
                override fun onAnimationEnd(animation: Animator?) {
                    radius = 0f
                    ringRadius = 0f
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            addUpdateListener {
                this@FocusView.paint.color = it.animatedValue as Int
                invalidate()
            }
        }

        // Stage two starts after stage one ends: the outer circle grows from 22 to 25 dp while the
        // inner ring shrinks from 6 to 4 dp, both over 400 ms.
        animatorSet?.play(ringAnimator2)?.with(circleAnimator)
            ?.after(ringAnimator1)
        // Stage three is the 500 ms fade from half-transparent white to fully transparent. It
        // starts only after both stage-two animators, so the whole sequence takes about 1.5 s.
        animatorSet?.play(alphaAnimator)?.after(ringAnimator2)?.after(circleAnimator)

        animatorSet?.start()
    }

    /**
     * Can also be called on its own to stop and hide the indicator. Restoring the colour lets the
     * next sequence start at half alpha instead of transparent.
     */
    fun reset() {
        animatorSet?.cancel()
        animatorSet = null

        radius = 0f
        ringRadius = 0f
        paint.color = Color.parseColor("#80ffffff")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero radius means the view is idle or stage one has not updated yet, so nothing is
        // drawn.
        if (radius == 0f || ringRadius == 0f) return

        canvas.drawCircle(centerX, centerY, radius, paint)
        canvas.drawCircle(centerX, centerY, ringRadius, paint)
    }
}
