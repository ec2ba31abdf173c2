/*
 * Binds a video render item to a SurfaceTexture-backed base surface, tracks when its first frame
 * arrives and reports a timeout if none comes within 3000 ms. attachRenderItem stores the item and
 * info, initializes the base surface with the texture listener, sizes it and posts a delayed
 * timeout message on a main-looper handler. When the texture is created, the listener sizes the
 * buffer and attaches and starts the item. Each frame cancels the timeout, and the first frame
 * seen while render info exists fires onFirstFrameAvailable. Per-target visibility is cached for
 * isVisableOnTarget.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log

import com.bralefen.base.WeakHandler
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IVideoRenderItem
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.SurfaceTextureBaseSurface

class LiveWidgetSurface(val listener: LiveWidgetSurfaceListener) : SurfaceTextureBaseSurface(),
    WeakHandler.IHandler {
    /**
     * onFirstFrameAvailable fires at most once per waiting period, and only while render info is
     * bound.
     */
    interface LiveWidgetSurfaceListener {
        fun onFirstFrameAvailable()
    }

    /**
     * Called on every available frame, after the first-frame check, whenever a listener is set.
     */
    interface LiveWidgetSurfaceUpdateFrameListener {
        fun onFrameUpdated()
    }

    private val logTag = "LiveWidgetSurface"

    /**
     * Set in attachRenderItem; notifyFirstFrameTimeout measures from it, so a timeout message
     * arriving less than 3000 ms after the latest attach is ignored.
     */
    private var initTimeMillis: Long = 0
    /**
     * Bound to the main looper, so the timeout message and the posted size callback run on the
     * main thread.
     */
    private var handler = WeakHandler(this, Looper.getMainLooper())
    private val TIMEOUT_MESSAGE = 6
    private val TIMEOUT_DELAY_MILLIS: Long = 3000
    private var waitingFirstFrame = true

    private var renderItem: IVideoRenderItem? = null
    private var renderItemInfo: RenderItemInfo? = null
    var landMode = false
    private var surfaceTexture: SurfaceTexture? = null
    var updateFrameListener: LiveWidgetSurfaceUpdateFrameListener? = null

    // 播放器的原始视频大小
    var playerWidth = 720
    /**
     * These 720x1280 defaults stay until a render item reports positive dimensions or
     * setSurfaceSize overwrites them.
     */
    var playerHeight = 1280

    private val surfaceTextureListener = object: SurfaceTextureListener {
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
            // 取消超时回调
            handler.removeMessages(TIMEOUT_MESSAGE)
            // If no render info exists yet, the flag stays true and the next frame tries again.
            if (waitingFirstFrame) {
                if (renderItemInfo != null) {
                    waitingFirstFrame = false
                    listener.onFirstFrameAvailable()
                }
            }
            updateFrameListener?.onFrameUpdated()
        }

        override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture) {

        }

        override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture) {
            this@LiveWidgetSurface.surfaceTexture = surfaceTexture
            LivingLog.debug(
                logTag,
                "onSurfaceTextureCreated mSurfaceTextureListener=$this this=${this@LiveWidgetSurface}"
            )

            // With neither an item nor info bound, the base surface is released on the GL thread
            // and nothing is attached.
            if (renderItem == null && renderItemInfo == null) {
                LivingLog.debug(logTag, "onSurfaceTextureCreated mRenderItem == null && mRenderItemInfo == null release. this=${this@LiveWidgetSurface}")
                VideoRenderEngine.runOnGlThread {
                    VideoRenderEngine.getGlRenderer().releaseBaseSurface(this@LiveWidgetSurface)
                }
                return
            }
            waitingFirstFrame = true
            // 取播放器的原始大小
            renderItem?.videoWidth?.also { videoWidth ->
                renderItem?.videoHeight?.also { videoHeight ->
                    if (videoWidth > 0 && videoHeight > 0) {
                        // Only positive sizes override the defaults; for example, 1920x1080
                        // replaces 720x1280, while a 0 width keeps 720x1280.
                        playerWidth = videoWidth
                        playerHeight = videoHeight
                    }
                }
            }
            // 应该在主线程回调大小
            handler.post {
                // The texture field is read again when the runnable runs, because the destroy
                // callback can clear it in between.
                if (this@LiveWidgetSurface.surfaceTexture != null && playerWidth > 0 && playerHeight > 0) {
                    try {
                        this@LiveWidgetSurface.surfaceTexture?.setDefaultBufferSize(playerWidth, playerHeight)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                renderItem?.onSurfaceTextureSizeChanged(playerWidth, playerHeight)
            }
            // setSurfaceSize runs on the GL thread and also sets the texture's buffer size again.
            VideoRenderEngine.runOnGlThread {
                setSurfaceSize(playerWidth, playerHeight)
            }
            // A failure in any step of the chain is caught, and the remaining calls after it are
            // skipped.
            try {
                // 贴渲染数据
                renderItem?.run {
                    setRenderInfo(renderItemInfo)
                    attach(surfaceTexture, playerWidth, playerHeight)
                    getCameraControl()
                    setLandMode(landMode)
                    start(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            // Drops both the pending timeout and any posted size callback.
            handler.removeCallbacksAndMessages(null)
            // When an item is bound, it gets the texture through detach; otherwise the texture is
            // released here.
            if (renderItem != null) {
                renderItem?.detach(surfaceTexture)
            } else {
                surfaceTexture.release()
            }
            if (this@LiveWidgetSurface.surfaceTexture != null) {
                this@LiveWidgetSurface.surfaceTexture = null
            }

            return false
        }
    }

    private fun notifyFirstFrameTimeout() {
        try {
            // Example: attach at t=0 and the message at t=3000 gives a difference of 3000, which
            // is not below the limit, so the warning is sent.
            val timeDifference = System.currentTimeMillis() - initTimeMillis
            if (timeDifference < TIMEOUT_DELAY_MILLIS) {
                return
            }
            VideoRenderEngine.getWarningListener()?.apply {
                // The warning needs a non-empty sn; without one, nothing is reported.
                if (renderItemInfo == null || TextUtils.isEmpty(renderItemInfo!!.sn)) {
                    return
                }
                onPlayerFirstFrameTimeout(renderItemInfo!!.sn!!)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun handleMessage(msg: Message?) {
        when(msg?.what) {
            TIMEOUT_MESSAGE -> {
                // 超时没有回调画面
                notifyFirstFrameTimeout()
            }
        }
    }

    /**
     * Filled only by setVisibleOnTarget with non-null targets.
     */
    private val visibilityMap = HashMap<BaseSurface?, Boolean>(3)

    fun isVisableOnTarget(targetSurface: BaseSurface?): Boolean {
        return try {
            // Targets never set default to visible.
            visibilityMap[targetSurface] ?:  true
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    override fun release() {
        super.release()
    }

    override fun setSurfaceSize(width: Int, height: Int): Int {
        // The Exception argument is passed only so the log records the caller's stack.
        LivingLog.debug(logTag, "setSurfaceSize w=$width h=$height mSurfaceTexture=$surfaceTexture tid=${Thread.currentThread().id}", Exception("log"))
        playerWidth = width
        playerHeight = height
        // Before the texture exists, only the fields change; the creation callback reuses them
        // later.
        surfaceTexture?.apply {
            setDefaultBufferSize(width, height)
        }
        return super.setSurfaceSize(width, height)
    }

    override fun setViewportOnTarget(
        targetSurface: BaseSurface?,
        displayMode: BaseRender.DisplayMode,
        viewportX: Int,
        viewportY: Int,
        viewportWidth: Int,
        viewportHeight: Int
    ): Int {
        // A null target returns -1 without delegating to the base class.
        if (targetSurface == null) {
            return -1
        }
        return super.setViewportOnTarget(
            targetSurface,
            displayMode,
            viewportX,
            viewportY,
            viewportWidth,
            viewportHeight
        )
    }

    override fun setVisibleOnTarget(targetSurface: BaseSurface?, visible: Boolean): Int {
        if (targetSurface == null) {
            Log.e(logTag, "setVisibleOnTarget targetSurface=null", NullPointerException("log"))
            return -1
        }
        // The map is updated whatever the base call returns.
        var ret: Int = super.setVisibleOnTarget(targetSurface, visible)
        try {
            visibilityMap[targetSurface] = visible
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    fun attachRenderItem(item: IVideoRenderItem?, info: RenderItemInfo?): Int {
        // Either argument being null fails with -1 and leaves the current binding unchanged.
        if (item == null || info == null) {
            LivingLog.debug(logTag, "init error.  item=$item  info=$info")
            return -1
        }
        // 绑定渲染数据
        renderItem = item
        renderItemInfo = info
        waitingFirstFrame = true
        // If init fails, -1 is returned before any timeout is scheduled.
        if (init(null, surfaceTextureListener) < 0) {
            return -1
        }
        setSurfaceSize(playerWidth, playerHeight)

        // 初始化超时消息
        initTimeMillis = System.currentTimeMillis()
        // Removing the earlier message first keeps only one timeout pending.
        handler.removeMessages(TIMEOUT_MESSAGE)
        handler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, TIMEOUT_DELAY_MILLIS)

        return 0
    }

    // 重新等待第一帧
    fun markWaitingFirstFrame() {
        // This only resets the flag, so the next frame with render info fires the listener again;
        // no new timeout is scheduled.
        waitingFirstFrame = true
    }
}
