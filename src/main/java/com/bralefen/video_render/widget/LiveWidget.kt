/*
 * Wraps one live stream as a render widget. It joins a VideoRenderItemContainer, which plays the
 * stream, to a LiveWidgetSurface, which draws it. The widget is the container's callback: playback
 * events go to listener, net stats to statsListener, and captured PCM audio to the engine's
 * recorder. create() must run before any surface work, because it registers the widget, wires the
 * callback and builds the surface. release() frees the surface, and onDestroy() unregisters the
 * widget and stops the container. width and height are shared between the surface, the container
 * and the listener, and are updated through onSizeChanged.
 */
package com.bralefen.video_render.widget

import android.util.Log
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IPlayerNetStatsListener
import com.bralefen.video_render.IVideoRenderItemCallback
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.VideoRenderItemContainer
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import java.nio.ByteBuffer

open class LiveWidget(
    protected var renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    zOrder: Int,
) : BaseWidget(showInSmallVideo, showInLiveStream, false),
    IVideoRenderItemCallback,
    LiveWidgetSurface.LiveWidgetSurfaceListener {

    private val tag = "LiveWidget"

    private var liveSurface: LiveWidgetSurface? = null
    private var zOrder = zOrder
    open val isRenderEnabled = false

    /**
     * Equal info returns at once without renewing. Otherwise the change is logged with a stack
     * trace, the info is swapped in, and the engine is asked to renew this widget's surface.
     */
    open fun updateRenderItemInfo(info: RenderItemInfo) {
        if (this.renderItemInfo.equals(info)) {
            return
        }
        LivingLog.logWithStack(tag, "updateLive old=${this.renderItemInfo} new=${info}", Exception("log"))
        this.renderItemInfo = info
        VideoRenderEngine.renewSurface(this)
    }

    /**
     * Reads the current renderItemInfo, so it changes after updateRenderItemInfo.
     */
    val uid: String? get() = renderItemInfo.uid
    var listener: LiveWidgetListener? = null
        set(value) {
            field = value
            if (value == null) return
            // Replays a cached 2001 info event to a listener set after it arrived
            if (lastInfoWhat == 2001) {
                value.onInfo(lastInfoWhat, lastInfoExtra)
            }
        }

    /**
     * When set before create(), liveSurface is still null, so only the field is stored; create()
     * wraps and applies it afterwards.
     */
    var frameListener: LiveWidgetUpdateFrameListener? = null
        set(value) {
            field = value
            if (value == null) {
                liveSurface?.updateFrameListener = null
                return
            }
            liveSurface?.updateFrameListener = LiveWidgetSurfaceUpdateFrameListener(value)
        }

    /**
     * Defaults of 720x1280 are handed to the surface as player size in create() and replaced by
     * onSizeChanged.
     */
    var width: Int = DEFAULT_WIDTH
    var height: Int = DEFAULT_HEIGHT
    /**
     * Holds only the latest 2001 event; -1 and -1L mean none has arrived.
     */
    private var lastInfoWhat = -1
    private var lastInfoExtra = -1L

    var statsListener: IPlayerNetStatsListener? = null

    val container = VideoRenderItemContainer(AppEnvLite.getContext())
    fun getCurrentStreamTime(): Long {
        return container.currentStreamTime
    }

    open fun getMediaInformation(): Map<String, Any?>? {
        return container.mediaInformation
    }

    /**
     * Gives subclasses read access; it is null before create() and after release().
     */
    protected val liveSurfaceReference: LiveWidgetSurface? get() = liveSurface

    open fun getCurrentRenderItemInfo(): RenderItemInfo? = renderItemInfo

    protected override fun setZOrderValue(zOrder: Int) {
        this.zOrder = zOrder
    }

    /**
     * Starts at the constructor's zOrder and is kept only in this widget.
     */
    protected override fun getZOrderValue() = zOrder

    open fun setLiveMode(mode: Int) {
        container.changeLiveMode(mode)
    }

    open fun setMute(mute: Boolean) {
        container.setMute(mute)
    }

    fun startRecordAudio() {
        container.startRecordAudio()
    }

    fun stopRecordAudio() {
        container.stopRecordAAC()
    }

    /**
     * Size is always sent first. The render type follows only when both the container's
     * renderItemInfo and its renderType are non-null, and it uses the container's info rather than
     * this widget's renderItemInfo.
     */
    private fun notifyFirstFrame(widget: LiveWidget) {
        widget.listener?.onSizeChanged(widget.width, widget.height)
        val renderInfo = widget.container.renderItemInfo ?: return
        val renderType = renderInfo.renderType ?: return
        widget.listener?.onRenderTypeReady(widget.container.renderItemInfo?.uid,
            widget.container.renderItemInfo?.sn,
            renderType)
    }

    override fun onFirstFrameAvailable() {
        LivingLog.log(
            tag,
            "onFirstFrameAvailable uid=${renderItemInfo.uid} sn=${renderItemInfo.sn} "
                    + "renderType=${renderItemInfo.renderType} $listener"
        )
        // With no listener nothing is posted; the posted block reads listener again when it runs,
        // so a listener set in between also receives it.
        listener ?: return
        VideoRenderEngine.mainHandler.post {
            notifyFirstFrame(this)
        }
    }

    override fun onBufferingStart() {
        // uid and sn come from the container's render info and may be null.
        listener?.onBufferingStart(container.renderItemInfo?.uid, container.renderItemInfo?.sn)
    }

    override fun onBufferingStop() {
        listener?.onBufferingStop(container.renderItemInfo?.uid, container.renderItemInfo?.sn)
    }

    override fun onBufferingProgress(progress: Int) {
        listener?.onBufferingProgress(container.renderItemInfo?.uid,
            container.renderItemInfo?.sn,
            progress)
    }

    override fun onTargetFrame(data: ByteArray?, width: Int, height: Int) {
        listener?.onTargetFrame(data, width, height)
    }

    override fun onError(what: Int, extra: Long) {
        listener?.onError(what, extra)
    }

    override fun onCapAudioPCM(audioData: ByteArray?, sampleRate: Int, numOfChannels: Int, bitDepth: Int) {
        // Audio bypasses the listener; it is dropped when the engine has no recorder.
        VideoRenderEngine.getRecorder()?.onCapAudioPCM(audioData, sampleRate, numOfChannels, bitDepth)
    }

    override fun onCapAudioPCM(
        id: Int,
        size: Int,
        buffer: ByteBuffer?,
        time: Long,
        sampleRate: Int,
        numOfChannels: Int,
        bitDepth: Int
    ) {
        VideoRenderEngine.getRecorder()?.onCapAudioPCM(id, size, buffer, time, sampleRate, numOfChannels, bitDepth)
    }

    override fun onSeiMeta(uid: String?, handle: Int, type: Long, bytes: ByteArray?) {
        listener?.onSeiMeta(uid, handle, type, bytes)
    }

    /**
     * SEI data from this callback is ignored; only onSeiMeta reaches the listener.
     */
    override fun onCustomizeSeiMeta(handle: Int, uuid: ByteArray?, data: ByteArray?) {
    }

    override fun onCompletion() {
        listener?.onCompletion()
    }

    override fun onInfo(what: Int, extra: Long) {
        // The event is cached even with no listener, so a listener set later gets it through the
        // setter; a new 2001 overwrites the older extra.
        if (what == 2001) {
            lastInfoWhat = what
            lastInfoExtra = extra
        }
        listener?.onInfo(what, extra)
    }

    override fun onByteEffectError(effectType: Int, effectParams: Any?) {
    }

    override fun onBlurStarted() {
    }

    override fun onBlurStoped() {
    }

    override fun onPlayerNetStats(handle: Int,
                                  dvbps: Long,
                                  dabps: Long,
                                  dvfps: Long,
                                  dafps: Long,
                                  fps: Long,
                                  bitrate: Long,
                                  param1: Long,
                                  param2: Long,
                                  param3: Long,
                                  width: Int,
                                  height: Int,
                                  decode: String) {
        // Net stats go only to statsListener, never to listener.
        statsListener?.onPlayerNetStats(handle,
            dvbps,
            dabps,
            dvfps,
            dafps,
            fps,
            bitrate,
            param1,
            param2,
            param3,
            width,
            height,
            decode)
    }

    override fun onTargetEvent(targetScreenSurface: TargetScreenSurface, eventType: Int, eventValue: Int): Boolean {
        // Every target event is reported as handled, whatever its type or value.
        return true
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int) {
        LivingLog.log(tag,
            "onSizeChanged uid=${renderItemInfo.uid} sn=${renderItemInfo.sn}"
                    + " oldWidth=$width newWidth=$newWidth, oldHeight=$height newHeight=$newHeight "
                    + " $listener")

        // An unchanged size, e.g. 720x1280 again, stops here, so nothing is resized or notified
        // twice.
        if (width == newWidth && height == newHeight) return
        width = newWidth
        height = newHeight
        // The surface resize runs later on the GL thread and reads liveSurfaceReference then, so
        // it is skipped if release() has cleared it. The container and listener are told at once,
        // on the calling thread.
        VideoRenderEngine.runOnGlThread {
            liveSurfaceReference?.setSurfaceSize(newWidth, newHeight)
        }
        container.onSurfaceTextureSizeChanged(newWidth, newHeight)
        listener?.onSizeChanged(newWidth, newHeight)
    }

    override fun onAttachScreen(targetScreenSurface: TargetScreenSurface) {
        LivingLog.log(tag, "onAttachScreen target=$targetScreenSurface surface=$liveSurface $this")
        // The surface is re-armed to wait for a first frame before the base class attaches it to
        // the screen.
        liveSurface?.markWaitingFirstFrame()
        super.onAttachScreen(targetScreenSurface)
    }

    override fun create(): Boolean {
        super.create()
        // The widget is registered under the uid of the render info it has at this point.
        VideoRenderEngine.putLiveWidget(renderItemInfo.uid, this)
        container.setCallback(this)
        this.liveSurface = LiveWidgetSurface(this)
        liveSurface!!.playerWidth = width
        liveSurface!!.playerHeight = height
        liveSurface!!.landMode = isRenderEnabled
        // A non-zero result means failure. The widget then returns false after logging, and the
        // pending frameListener is not applied.
        val error = liveSurface!!.attachRenderItem(container, renderItemInfo)
        if (error != 0) {
            Log.e(tag, "surface init error=$error")
            return false
        }
        frameListener?.let {
            liveSurfaceReference!!.updateFrameListener = LiveWidgetSurfaceUpdateFrameListener(it)
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return liveSurface
    }

    override fun release() {
        // A second call finds liveSurface null and returns, so the surface is released once.
        val old = liveSurface ?: return
        VideoRenderEngine.glRenderer.releaseBaseSurface(old)
        liveSurface = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the current uid, then stops the container with 0 and clears its render
        // info.
        VideoRenderEngine.removeLiveWidget(renderItemInfo.uid)
        container.stop(0)
        container.setRenderInfo(null)
    }

    override fun toString(): String {
        return "LiveWidget: $renderItemInfo"
    }

    companion object {
        private const val DEFAULT_WIDTH = 720
        private const val DEFAULT_HEIGHT = 1280
    }
}
