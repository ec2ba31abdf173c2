/*
 * Shows a combo multiplier that pops in with a short three-step animation each time a repeated
 * gift count arrives. initView finds the multiplier view, loads three animation resources and
 * chains them, so showCombo only has to set the count, make the view visible and start the first
 * step. reset hides the view, zeroes its count and drops any running animation, which also stops
 * the chain, because each later step starts only from the end callback of the one before.
 */
package com.bralefen.gift.view

import android.content.Context
import android.os.Message
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.gift.anim.SimpleAnimationListener
import com.kailintv.xiaotuailiao.R

class GiftBroadcastComboView : CustomConstraint, WeakHandler.IHandler {
    private var multiplyView: GiftMultiplyView? = null
    private var anim1: Animation? = null
    private var anim2: Animation? = null
    private var anim3: Animation? = null

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    override fun getLayoutId(): Int = R.layout.vx
    override fun initView() {
        multiplyView = findViewById(R.id.e97)
        // Passes a half-size relative span to the multiplier view; how that span is applied to the
        // count text is up to that view.
        multiplyView?.setSizeSpan(RelativeSizeSpan(0.5f))

        anim1 = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.repeat_gift_anim01)
        // Durations set here replace those in the resource files, so the whole chain lasts 80 + 50
        // + 50 = 180 ms, each step at a constant rate.
        anim1?.run {
            interpolator = LinearInterpolator()
            duration = 80
        }
        anim2 = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.repeat_gift_anim02)
        anim2?.run {
            interpolator = LinearInterpolator()
            duration = 50
        }

        anim3 = AnimationUtils.loadAnimation(context, com.qihoo.qchatkit.R.anim.repeat_gift_anim03)
        anim3?.run {
            interpolator = LinearInterpolator()
            duration = 50
        }
        // The three animations run one after another
        anim1?.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                multiplyView?.startAnimation(anim2)
            }
        })

        anim2?.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                multiplyView?.startAnimation(anim3)
            }
        })

        anim3?.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {

            }
        })
    }

    override fun handleMessage(msg: Message) {

    }

    fun reset() {
        resetView()
    }

    private fun resetView() {
        multiplyView?.setCount(0)
        multiplyView?.visibility = View.INVISIBLE
        multiplyView?.clearAnimation()
    }

    fun showCombo(repeatCount: Int) {
        multiplyView?.visibility = View.VISIBLE
        multiplyView?.setCount(repeatCount)
        // Calling this again mid-chain replaces the running animation and restarts from the first
        // step with the new count.
        multiplyView?.startAnimation(anim1)
    }
}
