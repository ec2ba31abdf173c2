/*
 * Hosts a floating live-video window: each time it is attached it inflates its layout, picks the
 * render view matching the SDK version and attaches every widget from VideoRenderEngine to that
 * view's target surface. Once widgets are attached, it starts playback through
 * WatchesLiveFloatWindowHelper, calls the listener and, on first use only, shows a tip that hides
 * itself. The mute button keeps isMuted, LiveWidgetFactory.audioMuted and the engine's audio state
 * in step. Detaching releases rendering and drops pending tip callbacks. The listener must be set
 * before attach to receive onInitialized, and targetSurface stays null until the render view has
 * been inflated.
 */
package com.bralefen.detail.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.detail.WatchesListActivity
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.views.RenderSurfaceView
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.views.live.LiveLoadingView
import com.prinono.zego.bean.MemberSettingInfo
import com.qihoo.qchat.R

class WatchesLiveFloatWindowVideo(context: Context) : RelativeLayout(context) {

    /**
     * onInitialized fires once per attach, after widgets are added and playback has started.
     */
    interface Listener {
        fun onInitialized()
    }

    /**
     * After attach, only the field for the current SDK level is set, and targetSurface reads only
     * that one.
     */
    private var surfaceView: RenderSurfaceView? = null
    private var textureView: RenderTextureView? = null

    var contentView: View? = null
        private set
    var listener: Listener? = null
    /**
     * Only checked for emptiness when unmuting; per-member settings are read from
     * WatchesLiveFloatWindowHelper.memberSettings.
     */
    var memberList : List<MemberSettingInfo>? = null
    // 提示 TIP
    var tipLayout: RelativeLayout?= null
        private set
    // 播放器加载
    var loadingView: LiveLoadingView?= null
        private set

    // 静音
    var isMuted: Boolean = false
        /**
         * Every change is copied into LiveWidgetFactory.audioMuted so both values stay equal.
         */
        private set
    private var muteButton: ImageView? = null

    /**
     * Can run twice, from touch and from the timeout; both runs set the same visibility and flag,
     * so the tip is never shown again.
     */
    private fun hideTip(tipView: TextView) {
        tipView.visibility = View.GONE
        PreferenceManagerLite.putBoolean("watch_live_auto_float_tip_shown", true)
    }

    /**
     * Only carries the tip timeout; cleared on detach so it cannot fire afterwards.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set true here and reset to false in onDetachedFromWindow, so the two calls must stay
        // paired.
        DialogDisturbWatcher.getInstance().setDisturbState(21, true)
        LivingLog.debug("scott", "WatchesLiveFloatWindowVideo onAttachedToWindow()")
        val view = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.watches_live_float_window_video, this, true)
        contentView = view.findViewById(com.kailintv.xiaotuailiao.R.id.render_view)
        // TargetScreenSurface需要对应的View：SDK 26及以上为RenderSurfaceView，否则为RenderTextureView
        if (Build.VERSION.SDK_INT >= 26) {
            // The nullable cast accepts a missing view but throws if the layout supplies a
            // different view type.
            surfaceView = contentView as RenderSurfaceView?
            surfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        } else {
            textureView = contentView as RenderTextureView?
        }

        // Any bounds change is forwarded to the helper; the coordinates themselves are ignored.
        contentView!!.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            WatchesLiveFloatWindowHelper.notifyLayoutChanged()
        }

        // 提示 TIP
        tipLayout = view.findViewById(com.kailintv.xiaotuailiao.R.id.tip_layout)
        loadingView = view.findViewById(com.kailintv.xiaotuailiao.R.id.loading_view)

        muteButton = view.findViewById(com.kailintv.xiaotuailiao.R.id.mute_button)
        // Starts muted when a default mute is active; otherwise the layout's own icon is kept.
        if (LiveWidgetFactory.defaultAudioMuted) {
            isMuted = true
            LiveWidgetFactory.audioMuted = isMuted
            muteButton?.setImageResource(R.drawable.common_icon_unmute)
        }
        muteButton?.setOnClickListener {
            // The first tap under a default mute clears that default and records the cancellation;
            // the toggle below then turns true into false, so that tap unmutes.
            if (LiveWidgetFactory.defaultAudioMuted) {
                FinderEventsManager.reportButtonTapped("最小化取消")
                // 取消 静音
                WatchesListActivity.autoMuteCancelled = true
                LiveWidgetFactory.defaultAudioMuted = false
            }
            isMuted = !isMuted
            LiveWidgetFactory.audioMuted = isMuted
            // The icon shows the action: the unmute icon while muted.
            if (LiveWidgetFactory.audioMuted)
            muteButton?.setImageResource(R.drawable.common_icon_unmute)
            else
                muteButton?.setImageResource(R.drawable.common_icon_mute)
            // 根据 麦位状态保持对用户的是否静音不影响 开启本地静音
            if (isMuted) {
                // Muting always silences all remote streams and local audio, whatever the member
                // list holds.
                VideoRenderEngine.getHostInEngine()?.muteAllRemoteAudioStreams(isMuted)
                VideoRenderEngine.muteLocalAudio(isMuted)
            } else {
                if (memberList.isNullOrEmpty()) {
                    VideoRenderEngine.getHostInEngine()?.muteAllRemoteAudioStreams(isMuted)
                    VideoRenderEngine.muteLocalAudio(isMuted)
                } else {
                    // 有保存的麦序,根据麦位来分析静音&播放对象
                    WatchesLiveFloatWindowHelper.memberSettings?.let {
                        // For each saved member, the widget takes that member's audio_forbid and
                        // the uid's remote stream is unmuted. For example, a member with
                        // audio_forbid true keeps a muted widget while its stream is unmuted.
                        for (i in 0 until it.size) {
                            WatchesLiveFloatWindowHelper.memberSettings?.get(i)?.let {
                                val widget = VideoRenderEngine.getLiveWidget(it.uid )
                                widget?.setMute(it.audio_forbid)
                                VideoRenderEngine.getHostInEngine()?.muteRemoteAudioStream(it.uid, isMuted)
                            }
                        }
                    }
                }

            }
        }
        val widgets = VideoRenderEngine.copyWidgetMap()

        // The local copy evaluates the getter once, so the wrapper and the widget layout use the
        // same surface.
        val targetSurface = targetSurface
        WatchesLiveFloatWindowHelper.watchWrapper?.setTargetScreenSurface(targetSurface)
        // With no surface no widgets are added, but playback still starts and the listener is
        // still called.
        targetSurface?.let {
            LivingLog.debug("WatchesLiveFloatWindow", "init  widgets.size=${widgets.size}  layout=${targetSurface.bounds}")
            widgets.values.forEach { liveWidget ->
                VideoRenderEngine.addWidgetWithLayout(liveWidget, targetSurface, targetSurface.bounds, DisplayMode.CLIP)
            }
        }

        WatchesLiveFloatWindowHelper.startPlayback()

        listener?.onInitialized()
        // 第一次进入给出提示语 TIP
        if (!PreferenceManagerLite.getBoolean("watch_live_auto_float_tip_shown", false)){

            val tipView: TextView = findViewById(com.kailintv.xiaotuailiao.R.id.tip_text)
            tipView.visibility = View.VISIBLE
            tipView.setOnTouchListener { v, event -> // 触摸提示时隐藏
                hideTip(tipView)
                // Returning false leaves the touch unconsumed, so it still reaches the view.
                false
            }
            // The tip hides itself after 4000 ms if it has not been touched.
            mainHandler.postDelayed({
                hideTip(tipView)
            }, 4000)
        }

    }

    override fun onDetachedFromWindow() {
        LivingLog.info("scott", "WatchesLiveFloatWindowVideo onDetachedFromWindow()")
        DialogDisturbWatcher.getInstance().setDisturbState(21, false)
        // killByUser is false here, so killproom depends only on
        // WatchesLiveFloatWindowHelper.autoShowFlag.
        releaseRender(false)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    val targetSurface: TargetScreenSurface?
        get() = if (Build.VERSION.SDK_INT >= 26) {
            surfaceView?.getTargetSurface()
        } else {
            textureView?.getTargetSurface()
        }

    /**
     * Clears the host engine and proomUsers, then removes widgets from the known surface, or all
     * widgets when there is none. A kill then recycles cached widgets; otherwise the remaining
     * widgets only lose their listeners. For example, killByUser false with autoShowFlag true
     * still counts as a kill.
     */
    fun releaseRender(killByUser: Boolean) {
        //mute 在音画分离中将播放器引用置空
        VideoRenderEngine.setHostInEngine(null)
        WatchesLiveFloatWindowHelper.proomUsers = null
        var killproom = killByUser || WatchesLiveFloatWindowHelper.autoShowFlag
        val targetScreenSurface = targetSurface
        if (targetScreenSurface == null) {
            VideoRenderEngine.removeAllWidget(killproom)
        } else {
            VideoRenderEngine.removeAllWidget(targetScreenSurface, killproom)
        }
        if (killproom){
            VideoRenderEngine.recycleNoTargetCachedWidget(killproom)
        }else{
            val widgets = VideoRenderEngine.copyWidgetMap()
            val iterator = widgets.values.iterator()
            while (iterator.hasNext()) {
                iterator.next().listener = null
            }
        }
        // Reset on every release, so one auto-show forces at most one kill.
        WatchesLiveFloatWindowHelper.autoShowFlag = false

    }
}
