package com.bralefen.home.newuser.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.hailiao.manager.HailiaoManager
import com.bralefen.home.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils

class NewUserTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    private var iconView: ImageView? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var expanded = false
    @Volatile
    private var animating = false


    init {
        initView(context)
        HailiaoManager.Companion.getInstance().init()
    }

    private fun initView(context: Context) {
        // API 21 and below inflate the compat layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            LayoutInflater.from(context).inflate(R.layout.view_new_user_tips_compat, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_new_user_tips, this)
        }
        iconView = findViewById(R.id.new_user_tips_icon)
        GlideImageLoader.getInstance().loadDrawable(
                R.drawable.new_user_tips_image,
                iconView,
                null,
                0
        )
        // Opens the newbie mission page inside the app and logs the click event.
        setOnClickListener {
            val url = "bralefen://bralefen.com/goto/mission?mission_id=0&type=1&special=newbie&task_enterance=task_entrance_from_main_tips"
            JumpUtils.H5Inner.url(url).start(it.context)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "new_user_floating_window_click")
        }
        setup()
    }

    /**
     * 滑出去
     */
    fun slideOut() {
        // A running slide-in is cancelled first so two animators never drive translationX at the
        // same time.
        if (showAnimator?.isRunning == true) {
            showAnimator?.cancel()
        }
        val start = translationX
        // A third of the view stays on screen; for example, a width of 300 gives a 200px offset.
        val end = (width * 2 / 3).toFloat()
        // When the view is already slid out, no animator starts and expanded is left unchanged.
        if (start == end) {
            return
        }
        hideAnimator = ObjectAnimator.ofFloat(this, "translationX", start, end)
        hideAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            // Android also calls onAnimationEnd after a cancel, so expanded follows the last
            // animator to finish.
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                expanded = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        hideAnimator?.duration = 500
        hideAnimator?.start()
    }

    /**
     * 滑进来
     */
    fun slideIn() {
        if (hideAnimator?.isRunning == true) {
            hideAnimator?.cancel()
        }
        // Starts from the current offset, so an interrupted slide-out reverses from where it
        // stopped.
        val start = translationX
        if (start == 0F) {
            return
        }
        showAnimator = ObjectAnimator.ofFloat(this, "translationX", start, 0F)
        showAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                expanded = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        showAnimator?.duration = 500
        showAnimator?.start()
    }

    override fun handleMessage(msg: Message) {
    }

    fun setup() {

    }
}
