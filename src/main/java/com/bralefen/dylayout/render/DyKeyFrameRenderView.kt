/*
 * Plays a frame animation downloaded from dyView.keyFrameUrl in a VisibleSimpleDraweeView whose
 * on-screen visibility drives playback. When the view becomes visible and dyView.visibility is 0,
 * loadFrames either restarts cached frames for the same URL or asks ProomFrameDownloader for them.
 * The download callback turns the frames into an AnimationDrawable and starts it if the view is
 * shown. stopAnimation hides the view, marks the load cancelled and drops the cached frames, so
 * late callbacks are ignored and the next load downloads again.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyKeyFrameView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.ProomFrameDownloader.FrameDownloadInfo
import com.bralefen.proom.ProomFrameDownloader.ProomFrameDownloaderListern
import com.bralefen.proom.ProomFrameDownloader.ProomFrameInfo
import com.bralefen.proom.views.VisibleSimpleDraweeView

class DyKeyFrameRenderView(dyContext: DyContext, dyView: DyKeyFrameView, parentView: DyView?) :
    DyBaseRenderView<DyKeyFrameView>(dyContext, dyView, parentView) {
    private var frameInfo: ProomFrameInfo? = null
    private var frameView: VisibleSimpleDraweeView? = null
    private var animationDrawable: AnimationDrawable? = null
    /**
     * True whenever no load is wanted. loadFrames sets it false, stopAnimation sets it back to
     * true, and the download callback checks it.
     */
    private var cancelled = true

    companion object {
        private fun onVisibilityChanged(renderView: DyKeyFrameRenderView, visible: Boolean) {
            if (visible && renderView.dyView.visibility == 0) {
                renderView.loadFrames()
            } else {
                renderView.stopAnimation()
            }
        }
    }

    override fun createView(context: Context): View? {
        frameView = VisibleSimpleDraweeView(context)
        frameView!!.setOnVisibilityChangedListener { visible: Boolean ->
            onVisibilityChanged(this, visible)
        }
        return frameView
    }


     fun loadFrames() {
        // An empty URL leaves the cancelled state and any running animation untouched.
        if (TextUtils.isEmpty(dyView.keyFrameUrl)) {
            return
        }
        cancelled = false
        // 如果frames已经下载完成，直接播放即可
        if (frameInfo != null && TextUtils.equals(
                dyView.keyFrameUrl,
                frameInfo?.url
            )
        ) {
            startAnimation()
            return
        }
        // Reached only when there are no cached frames for the current URL, so a fresh download is
        // requested.
        val listener: ProomFrameDownloaderListern = object : ProomFrameDownloaderListern {
            override fun onDownloaded(frameInfo: ProomFrameInfo) {
                Log.i("dy-keyframe", "${dyView.name}, 播放动态图")
                // Results that arrive after stopAnimation, or for a URL that has since changed,
                // are dropped.
                if (cancelled || !TextUtils.equals(frameInfo.url, dyView.keyFrameUrl)) return
                this@DyKeyFrameRenderView.frameInfo = frameInfo
                applyFrameInfo(this@DyKeyFrameRenderView.frameInfo)
                frameView?.run {
                    // If the view is not shown yet, the drawable is attached but not started. A
                    // later loadFrames then finds the cached frames and starts them.
                    if (isShown) this@DyKeyFrameRenderView.startAnimation()
                }
            }

            override fun onFailed() {
                this@DyKeyFrameRenderView.stopAnimation()
            }
        }
        // A missing layout size is sent as 0 by 0.
        val frameDownloadInfo = FrameDownloadInfo(
            dyView.layoutBean?.width ?: 0,
            dyView.layoutBean?.height ?: 0,
            dyView.keyFrameUrl,
            false
        )
        ProomFrameDownloader.getInstance().download(frameDownloadInfo, listener)
    }

    /**
     * 播放帧动画
     */
    private fun startAnimation() {
        if (animationDrawable == null) return
        if (animationDrawable!!.isRunning) return
        animationDrawable?.start()
    }

    /**
     * 停止帧动画
     */
    fun stopAnimation() {
        animationDrawable?.stop()
        frameView?.visibility = View.GONE
        cancelled = true
        frameInfo = null
    }

    override fun onViewCreated(context: Context) {
        if (frameView != null) {
            // Hidden until frames arrive; applyFrameInfo makes it visible again.
            frameView!!.visibility = View.GONE
        }
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        if (dyView.keyFrameChanged.get()) {
            // A changed URL is loaded only while the view is on screen. Otherwise any animation is
            // stopped, and the flag is cleared either way.
            if (frameView != null && frameView!!.isShown) {
                loadFrames()
            } else {
                stopAnimation()
            }
            dyView.keyFrameChanged.set(false)
        }
    }


    /**
     * 将帧动画显示到视图上
     */
    private fun applyFrameInfo(frameInfo: ProomFrameInfo?) {
        if (frameInfo == null) return

            animationDrawable = frameInfo.createAnimationDrawable()
        // If no drawable can be built, the view keeps its previous drawable and visibility.
        if (animationDrawable == null) return

        if (frameView != null) {
            frameView!!.visibility = View.VISIBLE
            frameView!!.setImageDrawable(animationDrawable)
        }
    }
}
