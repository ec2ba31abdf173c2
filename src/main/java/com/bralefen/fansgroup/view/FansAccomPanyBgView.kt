package com.bralefen.fansgroup.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * The daily sign-in guide over the accompany page: a tap-here animation (guide_fansgroup_daka in
 * the assets) standing marginBottom above the page's bottom, and the closeness a sign-in brings.
 */
class FansAccomPanyBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val guideView = LottieAnimationView(context).apply {
        setAnimation("guide_fansgroup_daka.json")
        repeatCount = LottieDrawable.INFINITE
    }
    private val scoreView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
    }

    init {
        setBackgroundColor(0x99000000.toInt())
        addView(scoreView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(guideView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setMarginBottom(marginBottom: Int) {
        (guideView.layoutParams as LayoutParams).bottomMargin = marginBottom
        guideView.requestLayout()
    }

    fun setScore(score: Int) {
        scoreView.text = "今日打卡可得 $score 亲密值"
    }

    fun startGuideAnimation() {
        guideView.playAnimation()
    }

    fun stopGuideAnimation() {
        guideView.cancelAnimation()
    }

    /** The tap that signs in: the guide has done its work. */
    fun onSignClick() {
        stopGuideAnimation()
    }

    fun reset() {
        guideView.progress = 0f
        scoreView.text = ""
    }
}
