/*
 * Shows a tip for dance effects that support transforming and hides it again after three seconds.
 * showTip makes the view visible and starts one shared 3000 ms countdown. That countdown's
 * onFinish hides the view, and hideTip calls the same onFinish to hide the view at once and cancel
 * the countdown.
 */
package com.bralefen.live

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.bralefen.base.CustomConstraint
import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo
import com.kailintv.xiaotuailiao.R

class DanceEffectTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int {
        return R.layout.view_dance_effect_tip
    }

    override fun initView() {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    fun showTip(info: DanceEffectInfo?) {
        // A null info leaves the view as it is.
        info ?: return
        if (!info.supportTransform) {
            hideTip()
            return
        }
        visibility = View.VISIBLE
        tipTimer.start()
    }

    fun hideTip() {
        tipTimer.onFinish()
    }


    private val tipTimer = object : CountDownTimer(3000L, 3000L) {
        override fun onFinish() {
            visibility = View.GONE
            cancel()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }
}
