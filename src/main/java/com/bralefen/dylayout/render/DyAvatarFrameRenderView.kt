/*
 * Renders an avatar frame as a static image, plus an optional frame-by-frame animation that
 * alternates with it on a main-looper timer. The JSON in dyView.getRes() is parsed into an
 * AvatarFrame. When the view is shown or the resource changes, loadAvatarFrame loads the static
 * image with Glide and asks ProomFrameDownloader for the animation frames. On arrival, applyFrame
 * builds the AnimationDrawable and its play length, and startAnimation posts message 18. From then
 * on handleMessage alternates 18 (stop, show the static image) and 17 (play again after the
 * interval). The stopped flag and a url check drop late download results and pending messages once
 * stopAnimation has run.
 */
package com.bralefen.dylayout.render

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.dylayout.virtual.DyContext
import com.bralefen.dylayout.virtual.views.DyAvatarFrameView
import com.bralefen.dylayout.virtual.views.DyView
import com.bralefen.live.layout.bean.AvatarFrame
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.views.VisibleConstraintLayout
import com.qihoo.qchatkit.R

class DyAvatarFrameRenderView(
    dyContext: DyContext,
    dyView: DyAvatarFrameView,
    parentView: DyView?,
) : DyBaseRenderView<DyAvatarFrameView>(dyContext, dyView, parentView),
    WeakHandler.IHandler {

    /**
     * Both image views are looked up in createView and stay null until it has run, so every access
     * is null-safe.
     */
    private var staticFrameView: ImageView? = null
    private var dynamicFrameView: ImageView? = null
    /**
     * Frames from the last accepted download; its url is compared with the current animation to
     * skip a second download, and stopAnimation clears it.
     */
    private var frameInfo: ProomFrameDownloader.ProomFrameInfo? = null
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Milliseconds of one full play (frames × frame duration × repeats), computed in applyFrame;
     * it is the delay before message 18.
     */
    private var animationDuration = 0L
    /**
     * Delivers messages 17 and 18 to handleMessage on the main thread, so all view changes in the
     * cycle happen there.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())
    private var avatarFrame: AvatarFrame? = null

    /**
     * Starts true. loadAvatarFrame clears it only when there is an animation url, and
     * stopAnimation sets it again; the download callback and handleMessage read it to drop work
     * after a stop.
     */
    @Volatile
    private var stopped = true

    override fun handleMessage(msg: Message?) {
        // A null message is ignored, and so is every message once stopped is set.
        val what = msg?.what ?: return
        if (stopped) {
            return
        }
        when (what) {
            17 -> {//由静态图隐藏，执行播放动画逻辑
                // Without downloaded frames there is nothing to play, so the cycle simply ends
                // here.
                val i = frameInfo ?: return
                if (i.frames == null) {
                    return
                }
                dynamicFrameView?.visibility = View.VISIBLE
                //且显示静态图
                staticFrameView?.visibility = if (i.showStatic) View.VISIBLE else View.GONE
                //播放动画
                animationDrawable?.start()
                // Both pending messages are removed before one new 18 is queued, so only one timer
                // is ever pending.
                handler.removeMessages(18)
                handler.removeMessages(17)
                handler.sendEmptyMessageDelayed(18, animationDuration)
            }

            18 -> {//动画结束后隐藏动画图，显示静态图
                dynamicFrameView?.visibility = View.GONE
                //停止播放
                animationDrawable?.stop()
                handler.removeMessages(18)
                handler.removeMessages(17)
                staticFrameView?.visibility = View.VISIBLE
                //通知播放时隐藏静态图
                handler.sendEmptyMessageDelayed(17, (frameInfo!!.interval * 1000).toLong())
            }
        }
    }

    /**
     * Runs from prepare right after createView. Both images start hidden, and the initial resource
     * is only parsed here; loading waits for the visibility listener or updateVisibility.
     */
    override fun onViewCreated(context: Context) {
        staticFrameView?.visibility = View.GONE
        dynamicFrameView?.visibility = View.GONE
        if (!TextUtils.isEmpty(dyView.getRes())) {
            avatarFrame = JSONUtils.fromJson(AvatarFrame::class.java, dyView.getRes())
        }
    }

    override fun createView(context: Context): View? {
        val view = (LayoutInflater.from(context)
            .inflate(R.layout.proom_dy_avatarframe, null, false) as VisibleConstraintLayout).apply {
            dynamicFrameView = findViewById(R.id.img_dynamic_frame)
            staticFrameView = findViewById(R.id.img_static_frame)
            // When the root becomes shown and the virtual view is VISIBLE, the frame loads; any
            // other change stops the animation and drops cached frames.
            setOnVisibilityChangedListener {
                if (it && dyView.visibility == View.VISIBLE){
                    loadAvatarFrame()
                }else{
                    stopAnimation()
                }
            }
        }
        return view
    }

    /**
     * Clears the parsed frame and hides both images; stopAnimation also sets stopped and clears
     * frameInfo.
     */
    private fun reset() {
        avatarFrame = null
        stopAnimation()
        animationDrawable = null
        staticFrameView?.visibility = View.GONE
    }

    override fun updateVisibility(context: Context, visible: Boolean) {
        super.updateVisibility(context, visible)
        // Work happens only when the resReady flag is set, and the flag is cleared at the end, so
        // one resource change is handled once.
        if (dyView.getResReady().get()) {
            val res = dyView.getRes()
            if (TextUtils.isEmpty(res)) {
                reset()
            } else {
                val myRes = JSONUtils.fromJson(AvatarFrame::class.java, res)
                if (myRes != null) {
                    // An equal frame (isSame) is left alone so a running animation is not
                    // restarted; an empty or unparsable resource resets the view.
                    if (!myRes.isSame(avatarFrame)) {
                        stopAnimation()
                        avatarFrame = myRes
                        loadAvatarFrame()
                    }
                } else {
                    reset()
                }
            }
            dyView.getResReady().set(false)
        }
    }

    fun loadAvatarFrame() {
        val contentView = this.contentView
        // Returns only when the root exists but is not shown; with no root yet, loading still goes
        // ahead.
        if (contentView != null && !contentView.isShown) {
            //不可见，不处理
            return
        }
        val myRes = this.avatarFrame ?: return
        //显示静态图
        myRes.image?.let {
            staticFrameView?.let { staticFrameView ->
                staticFrameView.visibility = View.VISIBLE
                GlideImageLoader.getInstance().loadImage(
                    it,
                    staticFrameView,
                    GlideImageLoader.ImageFitType.CenterCrop,
                    -1,
                    -1,
                    0,
                    0,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
        // A frame with no animation url shows the static image only and leaves stopped unchanged.
        if (TextUtils.isEmpty(myRes.animation)) {
            return
        }
        stopped = false
        // The cached frames already match this url, so playback restarts without a new download.
        if (frameInfo != null && TextUtils.equals(myRes.animation, frameInfo!!.url)) {
            startAnimation();
            return
        }
        // Frames are requested at the layout bean's width and height, or 0 when there is no bean.
        ProomFrameDownloader.getInstance()
            .download(
                ProomFrameDownloader.FrameDownloadInfo(
                    dyView.layoutBean?.width ?: 0,
                    dyView.layoutBean?.height ?: 0,
                    myRes.animation,
                    true
                ),
                object : ProomFrameDownloader.ProomFrameDownloaderListern {
                    override fun onDownloaded(frameInfo: ProomFrameDownloader.ProomFrameInfo) {
                        Log.i("dy-avatarframe", "${dyView.id}, 播放动态图")
                        // A result that arrives after a stop, or for an animation url that has
                        // since changed, is discarded.
                        if (stopped || !TextUtils.equals(avatarFrame?.animation, frameInfo.url)) {
                            return
                        }
                        this@DyAvatarFrameRenderView.frameInfo = frameInfo
                        //初始化显隐藏
                        this@DyAvatarFrameRenderView.frameInfo?.let { frameInfo ->
                            val hasTempData: Boolean =
                                frameInfo.showStatic
                            // showStatic decides whether the static image stays visible under the
                            // animation.
                            applyFrame(hasTempData, frameInfo);
                        }

                        val contentView =
                            this@DyAvatarFrameRenderView.contentView
                        // Frames arriving while hidden are kept but not played; a later
                        // loadAvatarFrame with the same url starts them.
                        if (contentView != null && contentView.isShown) {
                            startAnimation()
                        }
                    }

                    override fun onFailed() {
                        // stopAnimation also sets stopped and clears frameInfo, so the next load
                        // downloads again.
                        stopAnimation()
                    }

                }
            )
    }

    /**
     * If the drawable cannot be built, the dynamic view and animationDuration keep their old
     * values. Example: 20 frames × 50 × 2 repeats gives 2000, which is used as milliseconds.
     */
    private fun applyFrame(hasTempData: Boolean, frameInfo: ProomFrameDownloader.ProomFrameInfo) {
        staticFrameView?.visibility = if (hasTempData) View.VISIBLE else View.GONE;
        animationDrawable = frameInfo.createAnimationDrawable()
        if (animationDrawable == null) {
            return
        }
        dynamicFrameView?.visibility = View.VISIBLE
        dynamicFrameView?.setImageDrawable(animationDrawable)
        animationDuration =
            (animationDrawable!!.numberOfFrames * frameInfo.frameDuration * frameInfo.repeatCount).toLong()
    }


    private fun startAnimation() {
        if (animationDrawable == null) {
            return;
        }
        // A running drawable is not restarted; only the end-of-play timer is rescheduled.
        if (!animationDrawable!!.isRunning) {
            animationDrawable?.start()
        }
        handler.removeMessages(18)
        handler.removeMessages(17)
        handler.sendEmptyMessageDelayed(18, animationDuration)
    }

    /**
     * Cancels both timers before stopping the drawable, so no queued message re-shows the
     * animation.
     */
    fun stopAnimation() {
        handler.removeMessages(18)
        handler.removeMessages(17)
        animationDrawable?.stop()
        dynamicFrameView?.visibility = View.GONE
        this.stopped = true
        frameInfo = null
    }
}
