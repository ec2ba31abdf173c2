/*
 * Plays one animated gift through a GiftRenderBase chosen by GiftType and reports its lifecycle to
 * a GiftListener. The caller first calls configure or configurePngGroup, which store the path,
 * loop count and timeout and add the widget to the engine with a layout. create then builds the
 * renderer, bridges its callbacks to the notify methods and starts playback. Most listener calls
 * are posted to the engine's main handler, while progress is forwarded on the reporting thread. On
 * success, on show error or when play fails, the widget removes itself; a PNG group instead stays
 * active so later configurePngGroup calls replay on the same renderer.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import android.util.Log
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.GiftRenderBase
import com.bralefen.video_render.gift.GiftRenderFactory
import com.bralefen.video_render.gift.GiftRenderPNGGroup
import com.bribenor.SourceBaseSurface

/**
 * 动画播放物件
 * 1. 播放结束后自动销毁, 不需要外层调用remove
 */
class GiftWidget(private val listener: GiftListener, private var zOrder5: Int) : BaseWidget(true, false, true) {
    /**
     * The type selects which renderer GiftRenderFactory builds in create. Gift_PngGroup also
     * enables replays through configurePngGroup.
     */
    enum class GiftType {
        Gift_PngList, Gift_VideoWebm, Gift_VideoH264, Gift_PngGroup
    }

    interface GiftListener {
        fun onGiftError(code: Int, msg: String?, extInfo: String?)
        fun onGiftInitError(code: Int, webrootDir: String?)
        fun onGiftRenderError(code: Int, msg: String?)
        fun onGiftWarning(code: Int, msg: String?)
        fun onGiftProgress(frameIndex: Int, frameCount: Int)
        fun onGiftFailed(errorMsg: String)

        fun onGiftBestTime()
        fun onShowStart()
        fun onShowSuccessed()
    }

    private val tag = "GiftWidget"
    private var giftPath: String? = null
    /**
     * The frame count forwarded to the renderer's play call. It is set only by configurePngGroup
     * and stays 0 otherwise.
     */
    private var groupIndex = 0
    private var groupName: String? = null
    /**
     * Passed to play. The value -1 is what setLooping uses for looping, and 1 plays once.
     */
    private var loopCount = 1
    /**
     * The delay after a successful play before onGiftBestTime is posted. It is replaced by the
     * timeout given to configure or configurePngGroup.
     */
    private var durationMs : Long = 3000
    private var renderer: GiftRenderBase? = null
    /**
     * Kept so that sound state set by onActiveChanged before the renderer exists is applied when
     * create builds the renderer.
     */
    private var soundEnabled = true
    private var giftType = GiftType.Gift_VideoWebm
    /**
     * True while a PNG group widget is added and not ended. It decides whether configurePngGroup
     * replays on the existing renderer or adds the widget anew.
     */
    private var pngGroupActive = false

    override fun getZOrderValue(): Int = zOrder5

    override fun setZOrderValue(zOrder: Int) {
        zOrder5 = zOrder
    }

    fun notifyBestTime() {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftBestTime()
        })
    }

    /**
     * Unlike the other notify methods, progress is delivered directly on the thread that reports
     * it, without posting to the main handler.
     */
    fun notifyProgress(frame: Int, total: Int) {
        listener.onGiftProgress(frame, total)
    }

    fun notifyShowError(errorCode: String) {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftFailed(errorCode)
        })
    }

    fun notifyInitError(code: Int, path: String?) {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftInitError(code, path)
        })
    }

    fun notifyGiftError(code: Int, msg: String?, extInfo: String?) {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftError(code, msg, extInfo)
        })
    }

    fun notifyRenderError(errCode: Int, errMsg: String?) {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftRenderError(
                errCode,
                errMsg
            )
        })
    }

    fun notifyWarning(code: Int, msg: String?) {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onGiftWarning(code, msg)
        })
    }

    fun notifyShowStart() {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onShowStart()
        })
    }

    fun notifyShowSuccess() {
        VideoRenderEngine.getMainHandler().post(Runnable {
            listener.onShowSuccessed()
        })
    }

    private fun removeWidget() {
        VideoRenderEngine.removeWidget(this, true)
    }

    /**
     * The result of the base create is ignored; the returned value says only whether the renderer
     * started playback.
     */
    override fun create(): Boolean {
        super.create()
        // A fresh renderer is built on each create, from the type last set by configure or
        // configurePngGroup.
        renderer = GiftRenderFactory.create(giftType)
        renderer!!.setListener(object : com.bralefen.video_render.gift.GiftListener {

            override fun onError(code: Int, msg: String?, extInfo: String?) {
                notifyGiftError(code, msg, extInfo)
            }

            override fun onInitError(rootPathCode: Int, webrootDir: String?) {
                notifyInitError(rootPathCode, webrootDir)
            }

            override fun onRenderError(code: Int, msg: String?) {
                notifyRenderError(code, msg)
            }

            override fun onWarning(code: Int, msg: String?) {
                notifyWarning(code, msg)
            }

            // Nothing is done here; the widget is removed only from onShowSuccessed and
            // onShowError.
            override fun onShowFinished() {
            }

            override fun onProgress(frame: Int, frameCount: Int) {
                notifyProgress(
                    frame,
                    frameCount
                )
            }

            override fun onShowError(errorMsg: String) {
                Log.e(tag, "onShowError " + giftPath)
                LogManagerLite.getInstance().logMessage(tag, "onShowError " + giftPath)
                // This requests asynchronous removal, and its completion posts the failure to the
                // main handler. The widget is then also removed directly.
                VideoRenderEngine.removeWidgetAsync(
                    this@GiftWidget,
                    true
                ) {
                    VideoRenderEngine.getMainHandler().post {
                        notifyShowError(
                            errorMsg
                        )
                    }
                }
                removeWidget()
            }

            override fun onShowStart() {
                notifyShowStart()
            }

            override fun onShowSuccessed() {
                LivingLog.debug(tag, "onShowSuccessed " + giftPath)
                // Success is reported only from the removal callback, not at the moment the
                // renderer signals it.
                VideoRenderEngine.removeWidgetAsync(
                    this@GiftWidget,
                    true
                ) {
                    notifyShowSuccess()
                }
                removeWidget()
            }
        }, null)
        // This applies the sound state stored by onActiveChanged, which may have run before the
        // renderer existed.
        renderer?.setSoundEnabled(soundEnabled)
        // The final argument true starts a fresh play; configurePngGroup passes false when it
        // replays an active group.
        val ret = renderer!!.play(
            giftPath,
            loopCount,
            groupIndex, groupName,
            true
        )
        // A failed play removes the widget right away and skips both the show-start notice and the
        // best-time timer.
        if (!ret) {
            LogManagerLite.getInstance().logMessage(tag, "create error giftPath = $giftPath")
            removeWidget()
        } else {
            // After durationMs, which is 3000 by default, onGiftBestTime is posted through
            // notifyBestTime.
            VideoRenderEngine.getMainHandler().postDelayed({ notifyBestTime() }, durationMs)
            notifyShowStart()
        }
        return ret
    }

    /** A looping gift plays until stopped; otherwise once. Takes effect on the next play. */
    fun setLooping(looping: Boolean) {
        loopCount = if (looping) -1 else 1
    }

    /** Ends the playing gift: hidden at once and no group replay; removing the widget releases it. */
    fun stop() {
        pngGroupActive = false
        setVisable(false)
    }

    /**
     * Only a PNG group clears the flag. The next configurePngGroup then adds the widget again
     * instead of replaying on the existing renderer.
     */
    fun endPngGroup() {
        if (giftType == GiftType.Gift_PngGroup) {
            pngGroupActive = false
        }
    }

    fun configure(
        type: GiftType,
        surface: TargetScreenSurface,
        webrootDir: String?,
        loopCount: Int,
        viewportRect: Rect,
        timeOutMs: Long
    ) {
        giftType = type
        giftPath = webrootDir
        this.loopCount = loopCount
        durationMs = timeOutMs
        // Orientation follows the viewport shape: for example, 720 by 1280 gives PORTRAIT, while a
        // square or wider rect gives LANDSCAPE.
        val displayMode = if (viewportRect.width() < viewportRect.height()) {
            DisplayMode.PORTRAIT
        } else DisplayMode.LANDSCAPE
        VideoRenderEngine.addWidgetWithLayout(this, surface, viewportRect, displayMode)
    }

    fun configurePngGroup(
        frameCount: Int,
        groupName: String?,
        surface: TargetScreenSurface,
        webrootDir: String?,
        viewportRect: Rect,
        timeOutMs: Long
    ) {
        // The frame count is stored as groupIndex, which create later passes to play.
        groupIndex = frameCount
        this.groupName = groupName
        // While a group is active, the new frame count and group name are replayed on the existing
        // renderer with the stored path and loop count. In that case the surface, path, rect and
        // timeout arguments are ignored.
        if (pngGroupActive) {
            if (renderer is GiftRenderPNGGroup) {
                (renderer as GiftRenderPNGGroup?)!!.play(
                    giftPath, loopCount,
                    frameCount, groupName, false
                )
            }
        } else {
            // On the first call the widget becomes a one-shot PNG group laid out with FIT. The
            // flag is then set, so later calls replay instead of adding the widget again.
            giftType = GiftType.Gift_PngGroup
            giftPath = webrootDir
            loopCount = 1
            durationMs = timeOutMs
            VideoRenderEngine.addWidgetWithLayout(
                this,
                surface,
                viewportRect,
                DisplayMode.FIT
            )
            pngGroupActive = true
        }
    }

    override fun getSurface(): SourceBaseSurface? {
        // Returns null until create has built a renderer.
        return if (renderer == null) {
            null
        } else renderer!!.getSurface()
    }

    override fun onLayoutChanged(
        surface: TargetScreenSurface,
        viewLayout: Rect, displayMode: DisplayMode
    ) {
        super.onLayoutChanged(surface, viewLayout, displayMode)
        LivingLog.debug(
            tag,
            "onSetSurfaceViewport $surface,  layout=$viewLayout, mode=$displayMode"
        )
    }

    override fun onActiveChanged(active: Boolean) {
        // Sound follows the active state, so an inactive widget plays silently.
        soundEnabled = active
        if (renderer != null) {
            renderer!!.setSoundEnabled(active)
        }
    }

    override fun release() {
        // Only the renderer's resources are released here; the renderer reference itself is kept.
        if (renderer != null) {
            renderer!!.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (renderer != null) {
            renderer!!.release()
        }
        // A PNG group also clears its active flag on destroy and asks the engine to remove this
        // widget.
        if (giftType == GiftType.Gift_PngGroup) {
            pngGroupActive = false
            removeWidget()
        }
    }

    override fun toString(): String {
        return "GiftWidget(giftPath=$giftPath, type=$giftType)"
    }
}
