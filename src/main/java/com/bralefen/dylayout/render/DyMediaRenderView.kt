/*
 * Renders a seat's media area: a container holding a hidden loading overlay and the child render
 * views, registered with dyContext under dyView.seat. Each layout of the container stores its
 * bounds, shifted by the shared bottomOffset, and posts them with renderId to
 * dyContext.updateMediaLayout. updateVisibility chooses between the audio child and the video
 * child from the member's setting and flags. When uidChanged is set, it also registers the view
 * again and resends the last bounds.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.engine.logfile.LogManager
import com.bralefen.dylayout.DyRender
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyMediaView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.proom.views.VisibleConstraintLayout

class DyMediaRenderView(dyContext: DyContext, dyView: DyMediaView, parentView: DyView?): DyRenderView<DyMediaView>(dyContext, dyView, parentView) {
    /**
     * The last laid-out rect after the offset; it stays empty until the first layout, which skips
     * the resend on a uid change.
     */
    private val bounds = Rect()
    private var renderId = 0
    private var loadingView: DyVideoLoadingRenderView? = null

    /**
     * Layout reports are posted here, so dyContext receives them after the layout callback
     * returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onViewCreated(context: Context) {
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        if (dyView.uidChanged.get()){
            dyContext.putMediaView(dyView.seat, this)
            updateLoading(false)
            if (!bounds.isEmpty){
                // The copy keeps the sent rect fixed if a later layout changes bounds.
                dyContext.updateMediaLayout(dyView.seat, Rect(bounds), dyView.camera, dyView.uid, false, renderId, dyView.isFull)
            }
            dyView.uidChanged.set(false)
        }

        val uid = dyView.uid
        if (uid != null) {
            // Stream fps is updated only for members that dyContext already knows.
            if (dyContext.getMemberBean(uid) != null) {
                dyContext.updateFps(uid, dyView.stream)
            }
            val bean = dyContext.dataCenter.findMember(uid)
            val setting = bean?.setting
            if (bean != null && setting != null) {
            // An empty mode leaves both children as they are. Mode "audio" always shows audio;
            // otherwise video shows only when it is not forbidden and is open, so an open but
            // forbidden video falls back to audio.
            if (!TextUtils.isEmpty(setting.mode)) {
                if (isAudioMode(setting.mode)) { // 只有音频
                    dyView.audioView?.setViewVisibility(View.VISIBLE)
                    dyView.videoView?.setViewVisibility(View.GONE)
                    dyView.audioView?.getAudioAnimView()?.setAudioVisible(bean.isOpenAudio)
                } else if (!bean.video_forbid && bean.isOpenVideo) { // 视频
                    dyView.audioView?.setViewVisibility(View.GONE)
                    dyView.videoView?.setViewVisibility(View.VISIBLE)
                } else { // 视频未打开
                    // 显示音频模式
                    dyView.audioView?.setViewVisibility(View.VISIBLE)
                    dyView.videoView?.setViewVisibility(View.GONE)
                    dyView.audioView?.getAudioAnimView()?.setAudioVisible(bean.isOpenAudio)
                }
            }
            } else {
                // Without a member or its setting, and below without a uid, video is shown and the
                // loading overlay is hidden.
                dyView.audioView?.setViewVisibility(View.GONE)
                dyView.videoView?.setViewVisibility(View.VISIBLE)
                updateLoading(false)
            }
        } else {
            dyView.audioView?.setViewVisibility(View.GONE)
            dyView.videoView?.setViewVisibility(View.VISIBLE)
            updateLoading(false)
        }
    }

    /**
     * Shows the member's audio or video view again after its settings or forbid flags changed;
     * uidChanged also resends the view's layout.
     */
    fun refreshView(context: Context, uidChanged: Boolean) {
        if (uidChanged) {
            dyView.uidChanged.set(true)
        }
        // The content view's current visibility is passed on as the visible argument.
        updateVisibility(context, contentView?.visibility == View.VISIBLE)
    }

    private fun isAudioMode(mode: String?): Boolean {
        return TextUtils.equals(mode, "audio")
    }

    override fun createView(context: Context): View? {
        val container = VisibleConstraintLayout(context).apply {
            id = viewId
        }
        val loading = DyVideoLoadingRenderView(context, null).apply {
            visibility = View.GONE
        }
        container.addView(loading, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
        loadingView = loading
        // The loop runs over a copy of the children list.
        for (child in dyView.children.toList()) {
            child.createRenderView(context)?.let {
                container.addView(it.getView())
            }
        }
        dyContext.putMediaView(dyView.seat, this)

        // Each created view takes the next value of the shared counter as its renderId, which goes
        // with every layout report.
        DyRender.renderCount++
        renderId = DyRender.renderCount

        if (dyView.isFull) {
            dyContext.dataCenter.setHasFullSeat(true)
            LogManager.getInstance2().i("dy_layout", "${dyView.uid} - $renderId - full")
        }

        container.setOnLayoutListener { isCreate, left, top, right, bottom ->
            if (dyContext.dataCenter.hasFullSeat() && !dyContext.dataCenter.isFullScreen) {
                if (dyView.isFull) {
                    bounds.set(left, top, right, bottom + bottomOffset)
                } else {
                    bounds.set(left, top, right, bottom)
                }
            } else {
                // 上下都偏移 bottomOffset
                bounds.set(left, top + bottomOffset, right, bottom + bottomOffset)
            }

            // Copied before posting, since the posted task runs later and bounds may change by
            // then.
            val layoutBounds = Rect(bounds)
            handler.post {
                dyContext.updateMediaLayout(dyView.seat, layoutBounds, dyView.camera, dyView.uid, true, renderId, dyView.isFull)
            }
        }
        // Runs the visibility pass once at creation, so the audio or video choice is made right
        // away.
        updateVisibility(context, true)
        return container
    }

    fun updateLoading(show: Boolean) {
        loadingView?.visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            // The overlay's images load only when it is shown, from the value getUidSeat returns
            // for this uid.
            loadingView?.loadImages(dyContext.getUidSeat(dyView.uid))
        }
    }

    companion object {
        /**
         * Shared by all instances and read on each layout; setOffset changes it only for layouts
         * that come after the call.
         */
        private var bottomOffset = 0

        /** The status bar height that the room's layouts keep clear of. */
        var statusBarHeight = 0

        /** 0 while the room renders in its own window (the float window sets it back to 0). */
        var renderMode = 0

        var state = 0

        fun setOffset(offset: Int) {
            bottomOffset = offset
        }
    }
}
