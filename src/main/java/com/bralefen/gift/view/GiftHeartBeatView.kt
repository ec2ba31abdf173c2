/*
 * Shows a sender and a receiver avatar beside a fixed gift image, popping the whole view in and
 * later shrinking it away. showAvatars loads the three images and starts the entry animation.
 * playExitAnimation, called directly or through a message whose what is 291, fades and shrinks the
 * view and then removes it from its parent. The view is never re-added here, so each instance
 * serves one showing.
 */
package com.bralefen.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AuchorBean
import com.kailintv.xiaotuailiao.R

class GiftHeartBeatView(context: Context) : CustomConstraint(context), WeakHandler.IHandler {

    private var senderAvatarView: ImageView? = null
    private var receiverAvatarView: ImageView? = null
    private var giftImageView: ImageView? = null

    init {
        WeakHandler(this, Looper.getMainLooper())
    }

    override fun getLayoutId(): Int = R.layout.w4

    override fun initView() {
        receiverAvatarView = findViewById(R.id.awp)
        senderAvatarView = findViewById(R.id.awr)
        giftImageView = findViewById(R.id.aws)
    }

    /**
     * Only what 291 is handled; any other message, or a null one, is ignored.
     */
    override fun handleMessage(msg: Message?) {
        when(msg?.what) {
            291 -> {
                playExitAnimation()
            }
        }
    }

    /**
     * Alpha and both scales run from 0 to 1 together over 800 ms. The anticipate-overshoot
     * interpolator first dips below the start and then passes the end before settling, which gives
     * the bounce.
     */
    private fun playEnterAnimation() {
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
        alpha.duration = 800
        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
        scaleX.duration = 800
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
        scaleY.duration = 800
        val set = AnimatorSet()
        set.playTogether(alpha, scaleX, scaleY)
        set.interpolator = AnticipateOvershootInterpolator()
        set.start()
    }

    fun showAvatars (receiver: AuchorBean, sender: AuchorBean) {
        GlideImageLoader.getInstance().loadResourceSimple(R.drawable.c7i, giftImageView)
        // The non-null assertions throw if the avatar views were not found in initView, so this
        // must only be called after the layout is inflated.
        GlideImageLoader.getInstance().loadImage(receiver.avatar, receiverAvatarView!!)
        GlideImageLoader.getInstance().loadImage(sender.avatar, senderAvatarView!!)

        playEnterAnimation()
    }

    fun playExitAnimation() {
        val alpha = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
        alpha.duration = 500
        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0f)
        scaleX.duration = 500
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0f)
        scaleY.duration = 500
        val set = AnimatorSet()
        set.playTogether(alpha, scaleX, scaleY)
        // Removal runs on both end and cancel, so the view leaves its parent even when the exit is
        // interrupted; the parent check covers a view that is already detached.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (parent is ViewGroup)
                    (parent as ViewGroup).removeView(this@GiftHeartBeatView)
            }

            override fun onAnimationCancel(animation: Animator?) {
                if (parent is ViewGroup)
                    (parent as ViewGroup).removeView(this@GiftHeartBeatView)
            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        set.start()
    }

}
