/*
 * A ConstraintLayout that, from init, moves its avatar image down 150dp and back again endlessly
 * on a 3-second ObjectAnimator. The animator pauses on detach and resumes on attach. stopAnimation
 * cancels it together with the Lottie view. getAvatarView exposes the image so callers can load
 * into it, and a tap on the inner container shows a fixed toast.
 */
package com.bralefen.profile.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

class LivingMoveImgView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var avatarView : ImageView
    private var lottieView : LottieAnimationView
    private val moveAnimator : ObjectAnimator
    init {
        inflate(context, R.layout.aoy, this)
        lottieView = findViewById(R.id.cb2)
        avatarView = findViewById(R.id.bbz)
        // With a single value, the animation runs from the current translationY to 150dp converted
        // to pixels.
        val animator = ObjectAnimator.ofFloat(avatarView, "translationY", Resource.dpToPx(150f))
        animator.duration = 3000
        // REVERSE with INFINITE gives a 3 s move down and a 3 s move back, repeated without end.
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
        moveAnimator = animator
        findViewById<LinearLayout>(R.id.ccz).setOnClickListener{ onItemClick(this, it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // resume only affects a paused animator, so it does not restart one cancelled by
        // stopAnimation.
        moveAnimator.resume()
    }

    override fun onDetachedFromWindow() {
        moveAnimator.pause()
        super.onDetachedFromWindow()
    }

    private fun onItemClick(owner: LivingMoveImgView, view: View) {
        ToastUtils.showToast(owner.context, "可以点击")
    }

    /**
     * Cancels the endless move animation and the Lottie animation. Without this call the animator
     * keeps running while the view is attached.
     */
    fun stopAnimation() {
        moveAnimator.cancel()
        lottieView.cancelAnimation()
    }

    public fun getAvatarView(): ImageView {
        return avatarView
    }
}
