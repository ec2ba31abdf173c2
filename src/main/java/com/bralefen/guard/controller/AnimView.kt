/*
 * Holds start and end values for translation, alpha and scale, and moves a View between them.
 * animateIn snaps the view to the start values, makes it visible and animates it to the end values
 * over duration. applyState jumps straight to the end values, and LinkedAnimControl uses it to
 * finish a view without animating.
 */
package com.bralefen.guard.controller

import android.os.Build
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.ViewCompat

//动画View,用来实现动画顺序播放

/**
 * view属性的添加
 * 添加移动的开始和结束坐标 [startTranslationX] ,[startTranslationY] ,[startTranslationZ] , [endTranslationX] ,[endTranslationY] ,[endTranslationZ]
 * 添加透明度从开始到结束 : [startAlpha] , [endAlpha]
 * X方向和Y方向的缩放: [endScaleX]-[startScaleX] ,[endScaleY]-[startScaleY]
 * 动画开始时间(备用) : [startDelay]
 * 动画执行所花时间 : [duration]
 */
class AnimView constructor(
    val view: View
) {
    var startTranslationX: Float = 0.0f
    var startTranslationY: Float = 0.0f
    var startTranslationZ: Float = 0.0f
    var endTranslationX: Float = 0.0f
    var endTranslationY: Float = 0.0f
    var endTranslationZ: Float = 0.0f
    var startAlpha: Float = 1.0f
    var endAlpha: Float = 1.0f
    var startScaleX: Float = 1.0f
    var endScaleX: Float = 1.0f
    var startScaleY: Float = 1.0f
    var endScaleY: Float = 1.0f

    //备用,设置不生效
    var startDelay: Long = 0
        set(value) {
        }
    var duration: Long = 0

    /**
     * 插值器(备用),设置不生效,读取始终为null
     */
    var interpolator: Interpolator?
        set(value) {
        }
        get() = null

    //动画播放的顺序
    fun animateIn() {
        view.run {
            translationX = startTranslationX
            translationY = startTranslationY
            // translationZ exists only from Lollipop on, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                translationZ = startTranslationZ
            }
            alpha = startAlpha
            scaleX = startScaleX
            scaleY = startScaleY
            // The view is made visible only after the start values are set, so a hidden view first
            // appears in its start state.
            visibility = View.VISIBLE
        }

        //赋值给viewPropertyAnimatorCompat属性并且start.方便建立新的属性
        ViewCompat.animate(view).run {
            //终点的TranslationX,Y,Z
            translationX(endTranslationX)
            translationY(endTranslationY)
            translationZ(endTranslationZ)
            //设置属性相同的初始化
            this.interpolator?.let { setInterpolator(it) }
            //初始化透明度
            alpha(endAlpha)
            //动画的执行时间初始化
            setDuration(this@AnimView.duration)
            //缩放参数初始化
            scaleX(endScaleX)
            scaleY(endScaleY)
            //Animation开始播放加载一定的时间
            setStartDelay(startDelay)
            // duration is read through this@AnimView because, inside run, the animator is the
            // nearer receiver and has its own duration.
            start()
        }

    }

    /**
     * 设置属性的状态
     */
    fun applyState(apply: Boolean = true) {
        view.run {
            // With apply false, this only clears the view's animation and makes it visible,
            // keeping its current translation, alpha and scale.
            clearAnimation()
            visibility = View.VISIBLE
            if (apply) {
                //终点的TranslationX,Y,Z
                translationX = endTranslationX
                translationY = endTranslationY
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    translationZ = endTranslationZ
                }
                //透明度
                alpha = endAlpha
                //缩放
                scaleX = endScaleX
                scaleY = endScaleY
            }
        }
    }

}
