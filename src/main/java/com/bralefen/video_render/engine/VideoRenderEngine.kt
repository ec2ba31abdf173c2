/*
 * Acts as a process-wide singleton that owns one worker HandlerThread and one shared GL renderer,
 * and sends widget, surface, camera, audio and live-encode commands to them. Changes to the widget
 * lists (the cached set, the screen surfaces, and the live and small-video targets) are posted to
 * the worker handler, so they run one at a time in the order they were posted. Surface creation
 * and release, bitrate changes and encoder calls are queued on the GL renderer instead. Live
 * widgets sit in a uid-keyed map guarded by its own monitor, and bulk operations iterate a copy
 * taken by copyWidgetMap. The worker thread and its handler are started when the object is first
 * used, so every later post finds a running looper.
 */
package com.bralefen.video_render.engine

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.cloudcontrol.config.RecordScreenConfig
import com.bralefen.editvideo.sdk.BaseProc
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.IVideoAudioVolumeListener
import com.bralefen.video_render.IVideoRecordListener
import com.bralefen.video_render.IVideoRenderRecorder
import com.bralefen.video_render.IWarningListener
import com.bralefen.video_render.RenderRecorderListener
import com.bralefen.video_render.SingleBaseGlRenderer
import com.bralefen.video_render.VideoRenderItemContainer
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import com.bralefen.video_render.recoder.VideoRecordAdapter
import com.bralefen.video_render.recoder.VideoRenderRecorder
import com.bralefen.video_render.utils.RenderUtils
import com.bralefen.video_render.widget.IWidget
import com.bralefen.video_render.widget.LiveWidget
import com.bribenor.BaseEngineRenderer
import com.bribenor.BaseGLRenderer
import com.bribenor.BaseRender
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong

/**
 * 内置渲染工作线程与GL渲染器，存放目前活跃的所有控件与[VideoRenderItemContainer],
 * 提供[getWorkerThread]实现跨线程依赖调用。
 * 做跨实例的线程控制(开启，结束，暂停)
 */
object VideoRenderEngine {

    /**
     * Single GL renderer shared by every target surface; it is keyed by this object's hash code,
     * so each lookup from this object resolves to the same instance.
     */
    internal val glRenderer = SingleBaseGlRenderer.getInstance(this.hashCode())
    private val idCounter = AtomicLong(0L)
    private val sequenceCounter = AtomicLong(1L)
    /**
     * Set when startLive is called and cleared when stopLive is called, both on the caller's
     * thread; stopCameras and startCameras check it before pausing or resuming the encoder.
     */
    private var liveEncoding: Boolean = false
    private val workerThread = HandlerThread("render_engine_worker")
    /**
     * Held weakly, so getWarningListener returns null once the caller drops its own reference to
     * the listener.
     */
    private var warningListener: WeakReference<IWarningListener>? = null
    private var recorder: WeakReference<VideoRenderRecorder>? = null
    /**
     * Handler on the main looper; volume callbacks and encoder resumption are delivered through
     * it.
     */
    internal var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Worker-thread handler, assigned in the init block; every postToHandler task runs on it one
     * at a time.
     */
    lateinit var mHandler: Handler
    private var engineRenderer: BaseEngineRenderer? = null
    /**
     * Short side of the base recording size, read once from RecordScreenConfig when the object is
     * created.
     */
    private val shortSide: Int = RecordScreenConfig.getRecordWidth()
    // 长边取偶数
    private val evenLongSide = if (shortSide * 16 / 9 % 2 != 0) shortSide * 16 / 9 - 1 else shortSide * 16 / 9
    /**
     * Live stream size used when the encoder is opened; it starts at 360x640 and is overwritten by
     * setLiveSurfaceTexture and setLiveVideoSize.
     */
    internal var liveWidth: Int = 360
    internal var liveHeight = 640
    /**
     * Copy-on-write set, so a forEach sees a snapshot and is not disturbed when another thread
     * adds or removes a widget during the loop.
     */
    internal val cachedWidgets = CopyOnWriteArraySet<IWidget>()
    /**
     * Plain HashMap from uid to LiveWidget; each access in this object synchronizes on the map
     * itself.
     */
    private val liveWidgets = HashMap<String, LiveWidget>()
    /**
     * Every screen surface built by initScreenSurface or initScreenSurfaceWithId; entries are
     * added and removed on the GL thread and read on the worker thread.
     */
    internal val screenSurfaces = CopyOnWriteArraySet<TargetScreenSurface>()
    internal val liveSurface = TargetLiveSurface()
    internal val smallVideoSurface = TargetSmallVideoSurface()
    private var hostInEngine: WeakReference<QHLiveCloudHostInEngine>? = null
    private var volumeRunnable: Runnable? = null
    /**
     * Snapshot of the live widgets that notifyAudioVolume polls; it is set and cleared together
     * with volumeRunnable under audioLock.
     */
    private var widgetMap: Map<String, LiveWidget>? = null

    init {
        // BaseProc is initialized only on real devices; on an emulator that step is skipped.
        if (!RenderUtils.isEmulator()) {
            BaseProc.initialize()
        }
        // The thread must be started before its looper is taken, and the handler built from it
        // receives every worker task.
        workerThread.start()
        mHandler = Handler(workerThread.looper)
    }

    /**
     * Monitor that guards widgetMap and volumeRunnable across the caller, worker and main threads.
     */
    private var audioLock: String = "audioLock"

    /**
     * The widget joins the cached set only when the worker runs the task, after any tasks posted
     * before it.
     */
    fun addCachedWidget(widget: IWidget) {
        LivingLog.debug("VideoRenderEngine", "addCachedWidget ${widget.hashCode()} $widget")
        postToHandler {
            cachedWidgets.add(widget)
        }
    }

    fun removeCachedWidget(widget: IWidget, destroy: Boolean) {
        LivingLog.debug("VideoRenderEngine", "removeCachedWidget destroy=${destroy} ${widget.hashCode()} $widget")
        postToHandler {
            removeWidgetInternal(widget, destroy)
        }
    }

    /**
     * Drops every cached widget that is in neither the live target nor the small-video target, and
     * tears each one down with onDestroy, release and onStart. The destroy flag is only written to
     * the log.
     */
    fun recycleNoTargetCachedWidget(destroy: Boolean) {
        LivingLog.debug("VideoRenderEngine", "recycleNoTargetCachedWidget $destroy")
        postToHandler {
            // Matches are collected first and removed afterwards, so the cached set is not changed
            // while it is being scanned.
            val removeWidgets = mutableListOf<IWidget>()
            cachedWidgets.forEach {
                //判断在各个渲染容器中是否有控件
                if (!liveSurface.widgets.contains(it)
                        && !smallVideoSurface.widgets.contains(it)) {
                    removeWidgets.add(it)
                }
            }
            removeWidgets.forEach {
                cachedWidgets.remove(it)
                it.onDestroy()
                LivingLog.debug("VideoRenderEngine", "removeWidget $destroy ${it.getSurface()} ")
                it.release()
                it.onStart()
            }
        }
    }

    /**
     * Stops the camera of every live widget's container, then pauses the live encoder if a live
     * stream is running.
     */
    fun stopCameras() {
        copyWidgetMap().map { it.value.container }.forEach { it.stopCamera() }
        if (liveEncoding) {
            glRenderer.pauseLiveEncode()
        }
    }

    /**
     * Restarts only containers whose render info reports a camera; containers with no info are
     * skipped by the null-to-false fallback.
     */
    fun startCameras() {
        copyWidgetMap().map { it.value.container }.filter {
            it.getRenderItemInfo()?.isCamera() ?: false
        }.forEach {
            it.start(0)
        }
        // The encoder is resumed on the main thread, so it resumes after any task already queued
        // there.
        mainHandler.post {
            if (liveEncoding) {
                glRenderer.resumeLiveEncode()
            }
        }
    }

    /**
     * Mutes each live widget's container locally, then asks the host-in engine to mute the
     * outgoing stream; the logged result is null when no host engine is set or it has been
     * collected.
     */
    fun muteLocalAudio(mute: Boolean) {
        LogManagerLite.getInstance().logMessage("link_sdk", "engine:1muteLocalAudioStream:${mute}")
        copyWidgetMap().map { it.value.container }.forEach {
            it.setMute(mute)
        }
        val ret = hostInEngine?.get()?.muteLocalAudioStream(mute)
        LogManagerLite.getInstance().logMessage("link_sdk", "engine:setMute ret = :$ret")
    }


    /**
     * Applies modeType to every live widget, then mutes or unmutes the outgoing video through the
     * host engine; the mute flag is not passed to the widgets.
     */
    fun muteLocalVideo(mute: Boolean, modeType: Int) {
        LogManagerLite.getInstance()
            .logMessage("VideoRenderEngine", "muteLocalVideoStream changeLinkPublishMode start mute: $mute, modeType:${modeType}")
        val widgets = copyWidgetMap()
        widgets.forEach {
            val liveWidget = it.value
            liveWidget.setLiveMode(modeType)
        }
        val ret= hostInEngine?.get()?.muteLocalVideoStream(mute)
        LogManagerLite.getInstance()
            .logMessage("VideoRenderEngine", "muteLocalVideoStream changeLinkPublishMode ret:$ret")
    }

    /**
     * [BaseGLRenderer]
     */
    fun setLiveSurfaceTexture(surfaceTexture: SurfaceTexture?, width: Int, height: Int, degree: Int) {
        // The old size is kept so that changeCameraLiveSurfaceSize can tell whether anything
        // changed.
        val oldWidth = liveWidth
        val oldHeight = liveHeight
        // Sizes of 10 or below are not stored, but the raw width and height are still passed to
        // the buffer and the renderer.
        if (width > 10 && height > 10) {
            liveWidth = width
            liveHeight = height
        }
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height)
            // For example, going from 360x640 to 720x1280 queues a resize of the live target on
            // the GL thread; the same size queues nothing.
            changeCameraLiveSurfaceSize(oldWidth, oldHeight, width, height)
        }
        glRenderer.setLiveSurfaceTexture(surfaceTexture, width, height, degree)
    }

    private fun changeCameraLiveSurfaceSize(oldWidth: Int, oldHeight: Int, newWidth: Int, newHeight: Int) {
        LivingLog.debug("VideoRenderEngine", "changeCameraLiveSurfaceSize old($oldWidth-$oldHeight) new($newWidth, $newHeight)")
        if (newWidth == oldWidth && newHeight == oldHeight) {
            return
        }
        // The live target is resized on the GL thread so that it does not change while a frame is
        // being drawn.
        runOnGlThread {
            liveSurface.changeSize(newWidth, oldWidth, newHeight, oldHeight)
        }
    }

    /**
     * [BaseGLRenderer]
     */
    fun setScreenSurface(screenSurface: TargetScreenSurface, surface: Any?) {
        LivingLog.debug("VideoRenderEngine", "setScreenSurface $screenSurface=$surface")
        glRenderer.setScreenSurface(screenSurface.background, surface)
        runOnGlThread {
            screenSurface.onSurfaceSetSuccess()
        }
    }

    /**
     *
     * [BaseGLRenderer]
     */
    fun setScreenSurfaceSize(screenSurface: TargetScreenSurface, width: Int, height: Int) {
        LivingLog.debug("VideoRenderEngine", "setScreenSurfaceSize $screenSurface=$width -- $height")
        // The target surface learns the new size before the renderer does.
        screenSurface.onSurfaceSizeChanged(width, height)
        glRenderer.setScreenSurfaceSize(screenSurface.background, width, height)
    }

    /**
     * [BaseGLRenderer]
     */
    fun drawColorsAndPoints(colors: IntArray, points: FloatArray, targets: Array<TargetBaseSurface>) {
        // Three floats per color, each channel in the range 0 to 255.
        val colorData = FloatArray(colors.size * 3)
        colors.forEachIndexed { index, color ->
            fillColorRgb(color, index, colorData)
        }
        // Twelve floats per point: two vertices of six values each (x, y, r, g, b, a).
        val pointData = FloatArray(points.size * 4 * 3)
        points.forEachIndexed { index, point ->
            var useIndex = index * 4 * 3
            val colorIndex = index * 3
            pointData[useIndex++] = 1.0f
            // y equals 1 - 2 * point, so point 0 maps to y 1, point 0.25 maps to 0.5 and point 1
            // maps to -1; the vertices sit at x = 1 and x = -1.
            pointData[useIndex++] = 1.0f - point / .5f
            // Channels are scaled back to 0..1, so 0xFF8000 becomes r 1.0, g about 0.502 and b 0.
            pointData[useIndex++] = colorData[colorIndex] / 255f
            pointData[useIndex++] = colorData[colorIndex + 1] / 255f
            pointData[useIndex++] = colorData[colorIndex + 2] / 255f
            pointData[useIndex++] = 1.0f
            pointData[useIndex++] = -1.0f
            pointData[useIndex++] = 1.0f - point / .5f
            pointData[useIndex++] = colorData[colorIndex] / 255f
            pointData[useIndex++] = colorData[colorIndex + 1] / 255f
            pointData[useIndex++] = colorData[colorIndex + 2] / 255f
            pointData[useIndex++] = 1.0f
        }
        glRenderer?.queueEvent {
            drawTargets(targets, colors, pointData)
        }
    }

    /**
     * Removes the gradient directly on the caller's thread; it is not queued on the GL thread as
     * drawColorsAndPoints is.
     */
    fun releaseTargets(targets: Array<TargetBaseSurface>) {
        targets.forEach {
            it.removeBackgroundGradient()
        }
    }

    private fun drawTargets(targets: Array<TargetBaseSurface>, colors: IntArray, points: FloatArray) {
        targets.forEach {
            it.setBackgroundGradient(colors, points)
        }
    }

    /**
     * Turns volume indication on or off for every live widget and starts or stops a poll that
     * repeats every 500 ms. The Runnable is built only when none exists, so a later call keeps the
     * listener that was captured first. Enabling again cancels the pending run and schedules a new
     * one 500 ms out.
     */
    fun enableAudioVolumeIndication2(enabled: Boolean, listener: IVideoAudioVolumeListener?) {
        synchronized(audioLock) {
            // A fresh snapshot is taken on every call, so the poll sees widgets as they were at
            // the last enable or disable.
            widgetMap = copyWidgetMap()
            widgetMap?.apply {
                values.forEach {
                    it.container.enableAudioVolumeIndication(enabled)
                }
                if (enabled) {
                    if (volumeRunnable == null) {
                        volumeRunnable = Runnable {
                            notifyAudioVolume(listener)
                        }
                    } else {
                        mHandler.removeCallbacks(volumeRunnable!!)
                    }
                    mHandler.postDelayed(volumeRunnable!!, 500L)
                } else {
                    if (volumeRunnable != null) {
                        mHandler.removeCallbacks(volumeRunnable!!)
                        volumeRunnable = null
                    }
                    // Clearing the snapshot makes a poll that is already running collect nothing.
                    widgetMap = null
                }
            }
        }
    }

    /**
     * Runs on the worker thread. It collects a uid and volume pair for each widget that reports a
     * non-negative level, then posts delivery and the next schedule to the main thread.
     */
    private fun notifyAudioVolume(listener: IVideoAudioVolumeListener?) {
        val audioVolumes = mutableListOf<IVideoAudioVolumeListener.AudioVolumeInfo>()
        synchronized(audioLock) {
            widgetMap?.apply {
                values.forEach {
                    // A missing container or a negative level counts as no reading, and that
                    // widget is skipped.
                    val indicator = it?.container?.getAudioVolumeIndication() ?: -1
                    if (indicator >= 0) {
                        val info = it.container.getRenderItemInfo()
                        info?.apply {
                            val audioVolumeInfo = IVideoAudioVolumeListener.AudioVolumeInfo(
                                info.uid, indicator)
                            audioVolumes.add(audioVolumeInfo)
                        }
                    }
                }
            }
        }
        mainHandler.post {
            listener?.apply {
                // An empty round is not reported, but the poll is still rescheduled.
                if (audioVolumes.size > 0) {
                    onAudioVolumeIndication(audioVolumes.toTypedArray())
                }
                // The next poll is scheduled only while volumeRunnable is still set and a listener
                // was given, so disabling indication ends the cycle.
                synchronized(audioLock) {
                    volumeRunnable?.apply {
                        mHandler.removeCallbacks(this)
                        mHandler.postDelayed(this, 500L)
                    }
                }
            }
        }
    }

    /**
     * When the app returns to the foreground, cached widgets are cleared of the background flag on
     * the worker thread; live widget containers are updated immediately on the caller's thread in
     * both directions.
     */
    fun setInBackground(inBackground: Boolean) {
        if (!inBackground) {
            postToHandler {
                cachedWidgets.forEach {
                    it.setInBackground(false)
                }
            }
        }
        val maps = copyWidgetMap()
        val containers = maps.map { it.value.container }
        containers.forEach {
            it.setInBackground(inBackground)
        }
    }

    /**
     * Same as the container half of setInBackground; cached widgets are not touched.
     */
    fun setContainersInBackground(inBackground: Boolean) {
        val maps = copyWidgetMap()
        val containers = maps.map { it.value.container }
        containers.forEach {
            it.setInBackground(inBackground)
        }
    }

    /**
     * Splits 0xRRGGBB into three floats stored at index * 3; alpha bits are ignored.
     */
    private fun fillColorRgb(color: Int, index: Int, colorData: FloatArray) {
        var useIndex = index * 3
        colorData[useIndex++] = (color shr 16 and 0xFF).toFloat()
        colorData[useIndex++] = (color shr 8 and 0xFF).toFloat()
        colorData[useIndex++] = (color and 0xFF).toFloat()
    }

    /**
     * Every widget-list change goes through this method, so the changes are applied one at a time
     * in the order they were posted.
     */
    fun postToHandler(doTask: () -> Unit) {
        mHandler.post {
            doTask()
        }
    }

    /**
     * [BaseGLRenderer]
     */
    fun runOnGlThread(runnable: () -> Unit) {
        glRenderer.queueEvent {
            runnable()
        }
    }

    /**
     * Built lazily from the application context; below Lollipop it stays null and null is
     * returned.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun getEngineRenderer(): BaseEngineRenderer? {
        if (engineRenderer != null) {
            return engineRenderer
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            engineRenderer = BaseEngineRenderer.getInstance(hashCode(), AppEnvLite.getContext().applicationContext, false)
        }
        return engineRenderer
    }

    /**
     * 在线程中去移除Track
     */
    fun removeWidget(widget: IWidget?, destroy: Boolean = true) {
        removeWidget(widget, destroy) {}
    }

    /**
     * 在线程中去移除Track
     */
    fun removeWidget(widget: IWidget?, destroy: Boolean, onFinish: () -> Unit) {
        // A null widget returns immediately, and onFinish is not called in that case.
        LivingLog.infoWithTrace("VideoRenderEngine", "removeWidget $destroy $widget", Exception("log"))
        if (widget == null) {
            return
        }
        postToHandler {
            removeWidgetFromAll(widget, destroy, onFinish)
        }
    }

    /**
     * Runs on the worker thread. It removes the widget from every screen surface and from the live
     * and small-video targets, then calls onFinish.
     */
    fun removeWidgetFromAll(widget: IWidget, destroy: Boolean, onFinish: () -> Unit) {
        var targeted = false
        screenSurfaces.forEach {
            it.removeWidget(widget, destroy)
            // targeted becomes true as soon as any screen surface exists, whether or not that
            // surface held the widget, so the screens are left to do the destroying.
            targeted = true
        }
        if (widget.isShowInSmallVideo()) {
            smallVideoSurface.widgets.remove(widget)
        }
        if (widget.isShowInLiveStream()) {
            liveSurface.widgets.remove(widget)
        }
        // The widget is torn down here only when no screen surface is registered and destroy is
        // set.
        if (!targeted && destroy) {
            widget.onDestroy()
            widget.release()
            widget.onStart()
        }
        onFinish()

    }

    /**
     * 在线程中去添加Track
     */
    fun addWidget(widget: IWidget, screen: TargetScreenSurface,
                  layout: Rect, displayMode: DisplayMode) {
        // Placing the widget on the screen is deferred to the worker thread; the layout is given
        // in top-origin coordinates.
        LivingLog.debugWithTrace("VideoRenderEngine", "addWidget $widget $screen $layout $displayMode", Exception("log"))
        postToHandler {
            addWidgetToScreen(screen, widget, layout, displayMode)
        }
    }

    /**
     * 在线程中去添加Track
     */
    fun addWidget(widget: IWidget) {
        LivingLog.infoWithTrace("VideoRenderEngine", "addWidget $widget", Exception("log"))
        postToHandler {
            cachedWidgets.add(widget)
        }
    }

    /**
     * Flips the layout for the screen's height, then adds the widget to the live or small-video
     * target as its flags ask, and re-sorts the z-order of each target it joined.
     */
    fun addWidgetToScreen(screen: TargetScreenSurface, widget: IWidget,
                          layout: Rect, displayMode: DisplayMode) {
        screen.addWidget(widget, computeLayoutRect(layout, screen.getHeight()), displayMode)
        if (widget.isShowInLiveStream()) {
            liveSurface.widgets.add(widget)
            liveSurface.processZorder()
        }
        if (widget.isShowInSmallVideo()) {
            smallVideoSurface.widgets.add(widget)
            smallVideoSurface.processZorder()
        }
    }

    fun removeAllWidget(screen: TargetScreenSurface, destroy: Boolean) {
        LivingLog.infoWithTrace("VideoRenderEngine", "removeAllWidget $destroy", Exception("log"))
        postToHandler {
            screen.removeAllWidgets(destroy)
        }
    }

    /**
     * Clears the widgets of every registered screen; the live and small-video targets are not
     * touched here.
     */
    fun removeAllWidget(destroy: Boolean) {
        LivingLog.infoWithTrace("VideoRenderEngine", "removeAllWidget $destroy", Exception("log"))
        postToHandler {
            screenSurfaces.forEach {
                it.removeAllWidgets(destroy)
            }
        }
    }

    fun removeWidgetFromScreen(screen: TargetScreenSurface, widget: IWidget, destroy: Boolean) {
        LivingLog.infoWithTrace("VideoRenderEngine", "removeWidgetFromScreen $screen $destroy $widget", Exception("log"))
        postToHandler {
            screen.removeWidget(widget, destroy)
        }
    }

    /**
     * Re-sorts only the targets that the widget reports it is shown in.
     */
    fun onWidgetZorderChanged(widget: IWidget) {
        postToHandler {
            if (widget.isShowInLiveStream()) {
                liveSurface.processZorder()
            }
            if (widget.isShowInSmallVideo()) {
                smallVideoSurface.processZorder()
            }
        }
    }

    /**
     * Always removes the widget from the cached set. Only when destroy is set is it also removed
     * from the live and small-video targets and torn down with onDestroy, release and onStart.
     */
    private fun removeWidgetInternal(widget: IWidget, destroy: Boolean) {
        cachedWidgets.remove(widget)
        if (destroy) {
            if (widget.isShowInLiveStream()) {
                liveSurface.widgets.remove(widget)
            }
            if (widget.isShowInSmallVideo()) {
                smallVideoSurface.widgets.remove(widget)
            }
            widget.onDestroy()
            LivingLog.debug("VideoRenderEngine", "removeWidget $destroy ${widget.getSurface()} ")
            widget.release()
            widget.onStart()
        }
    }

    /**
     * 在线程中去更新Widget
     */
    fun changeWidget(widget: IWidget, screen: TargetScreenSurface, layout: Rect, displayMode: DisplayMode) {
        LivingLog.debug("VideoRenderEngine", "changeWidget 111111  $layout $displayMode")
        postToHandler {
            removeWidgetInternal(widget, false)
            addWidget(widget, screen, layout, displayMode)
        }
    }

    /**
     * 在线程中去更新Widget
     */
    fun changeWidgetLayout(widget: IWidget, layout: Rect, targetScreenSurface: TargetScreenSurface) {
        LivingLog.infoWithTrace("VideoRenderEngine", "changeWidgetLayout $widget $layout", Exception("log"))
        postToHandler {
            // Only the screen-space layout is recomputed here; the display mode is left as it is.
            targetScreenSurface.changeWidgetLayout(widget, computeLayoutRect(layout, targetScreenSurface.getHeight()))
        }
    }

    /**
     * 在线程中更新Track
     */
    fun changeWidgetLayoutAndDisplayMode(widget: IWidget, layout: Rect, targetScreenSurface: TargetScreenSurface,
                                         displayMode: DisplayMode, index: Int) {
        LivingLog.infoWithTrace("VideoRenderEngine", "changeWidgetLayoutAndDisplayMode $targetScreenSurface $widget $layout $displayMode", Exception("log"))
        postToHandler {
            // The flipped rect is passed together with the original layout, and index chooses the
            // slot on the screen.
            targetScreenSurface.changeWidgetLayoutAndDisplayModeAt(widget, computeLayoutRect(layout, targetScreenSurface.getHeight()), layout, displayMode, index)
        }
    }

    /**
     * 在线程中去更新Widget
     */
    fun changeWidgetLayoutAndDisplayMode(widget: IWidget, layout: Rect, targetScreenSurface: TargetScreenSurface,
                                          displayMode: DisplayMode) {
        LivingLog.infoWithTrace("VideoRenderEngine", "changeWidgetLayoutAndDisplayMode $targetScreenSurface $widget $layout $displayMode", Exception("log"))
        postToHandler {
            // A widget the screen already holds is updated in place; otherwise it is removed from
            // the cache without being destroyed and added to the screen fresh.
            if (targetScreenSurface.checkWidget(widget)) {
                targetScreenSurface.changeWidgetLayoutAndDisplayMode(widget, computeLayoutRect(layout, targetScreenSurface.getHeight()), layout, displayMode)
            } else {
                removeWidgetInternal(widget, false)
                addWidgetToScreen(targetScreenSurface, widget, layout, displayMode)
            }
        }
    }

    fun renewSurface(widget: IWidget) {
        LivingLog.info("VideoRenderEngine", "renewSurface $widget")
        postToHandler {
            widget.renewSurface()
        }
    }

    /**
     * The high-frame flag wins over the low-frame flag: high gives 30, low alone gives 5, and
     * neither gives 15.
     */
    fun getFrameRate(): Int {
        val frameRate = if (VideoRenderSurfaceViewPlugin.IS_HIGH_FRAME) {
            30
        }else {
            if (VideoRenderSurfaceViewPlugin.IS_LOW_FRAME) {
                5
            }else {
                15
            }
        }
        return frameRate
    }

    fun createScreenSurfaceTextureDefault(name: String, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        return createScreenSurfaceTexture(name, getFrameRate(), listener)
    }

    /**
     * [BaseGLRenderer]
     */
    fun recreateScreenSurfaceTexture(screen: TargetScreenSurface, listener: BaseGLRenderer.ScreenSurfaceListener) {
        glRenderer.SyncQueueEvent(0) {
            initScreenSurface(screen, listener)
        }
        LivingLog.debug("VideoRenderEngine", "recreateScreenSurfaceTexture ${screen.name} $screen")
    }

    /**
     * [BaseGLRenderer]
     */
    fun createScreenSurfaceTexture(name: String, frameRate: Int, listener: BaseGLRenderer.ScreenSurfaceListener): TargetScreenSurface {
        // The renderer timer is reset before the new surface is queued; the screen object is
        // returned once SyncQueueEvent returns, and its handles are set in the queued
        // initScreenSurfaceWithId.
        val renderer = glRenderer
        renderer.resetTimer()
        val screen = TargetScreenSurface(name)
        renderer.SyncQueueEvent(0) {
            initScreenSurfaceWithId(screen, frameRate, listener)
        }
        LivingLog.debug("VideoRenderEngine", "createScreenSurfaceTexture $name $screen")
        return screen
    }

    /**
     * [BaseGLRenderer]
     */
    private fun initScreenSurface(screen: TargetScreenSurface, listener: BaseGLRenderer.ScreenSurfaceListener) {
        val renderer = glRenderer
        // background is the renderer's handle for this screen, and screenSurface is the surface
        // the renderer resolves from that handle.
        screen.background = renderer.newScreenSurface(getFrameRate(), listener)
        screen.screenSurface = renderer.getScreenBaseSurface(screen.background)
        screenSurfaces.add(screen)
    }

    /**
     * [BaseGLRenderer]
     */
    private fun initScreenSurfaceWithId(screen: TargetScreenSurface, frameRate: Int, listener: BaseGLRenderer.ScreenSurfaceListener) {
        val renderer = glRenderer
        screen.background = renderer.newScreenSurface(frameRate, listener)
        screen.screenSurface = renderer.getScreenBaseSurface(screen.background)
        screenSurfaces.add(screen)
    }

    /**
     * [BaseGLRenderer]
     */
    fun destroyScreenSurfaceTexture(screen: TargetScreenSurface) {
        LivingLog.debug("VideoRenderEngine", "destroyScreenSurfaceTexture $screen")
        glRenderer.SyncQueueEvent(0) {
            releaseScreenSurface(screen)
        }
        mHandler.postDelayed({
            removeScreenSurface(screen)
        }, 1000L)
    }

    /**
     * [BaseGLRenderer]
     */
    private fun releaseScreenSurface(screen: TargetScreenSurface) {
        // The renderer release is skipped when the screen never got a surface.
        screen.screenSurface?.apply {
            glRenderer.releaseScreenSurface(screen.background)
        }
    }

    /**
     * [BaseGLRenderer]
     */
    private fun removeScreenSurface(screen: TargetScreenSurface) {
        runOnGlThread {
            screenSurfaces.remove(screen)
        }
    }

    /**
     * [BaseGLRenderer]
     */
    fun setLiveBitrate(bitrate: Int) {
        glRenderer.queueEvent {
            setLiveBitrateTask(bitrate)
        }
    }

    /**
     * [BaseGLRenderer]
     */
    private fun setLiveBitrateTask(bitrate: Int) {
        glRenderer.setLiveBitrate(bitrate)
    }

    fun setWarningListener(warningListener: IWarningListener) {
        this.warningListener = WeakReference(warningListener)
    }

    /**
     * [BaseGLRenderer]
     */
    fun setLiveVideoSize(width: Int, height: Int) {
        // Only the stored size changes; startLiveEncode reads it the next time the encoder is
        // opened.
        liveWidth = width
        liveHeight = height
        runOnGlThread {
        }
    }

    /**
     * [BaseGLRenderer]
     */
    fun startLive(videoCapListener: IVideoRecordListener, recordSize: Int, profile: Int) {
        glRenderer.queueEvent {
            startLiveEncode(videoCapListener, recordSize, profile)
        }
        liveEncoding = true
    }

    /**
     * [BaseGLRenderer]
     */
    private fun startLiveEncode(videoCapListener: IVideoRecordListener, recordSize: Int, profile: Int) {
        // The encoder uses a fixed frame-rate range of 1 to 15 and the live size current at the
        // moment the GL task runs.
        val maxFPS = 15
        val minFPS = 1
        val ret = glRenderer.openLiveEncode(VideoRecordAdapter(videoCapListener, false),
                liveWidth, liveHeight,
                recordSize, maxFPS, minFPS,
                profile)
        LivingLog.info("VideoRenderEngine", "startLive openLiveEncode($liveWidth,$liveHeight) = $ret")
    }

    /**
     * [BaseGLRenderer]
     */
    fun stopLive() {
        // The flag is cleared before the close is queued, so stopCameras and startCameras stop
        // acting on the encoder at once.
        liveEncoding = false
        glRenderer.queueEvent {
            stopLiveEncode()
        }
    }

    /**
     * [BaseGLRenderer]
     */
    private fun stopLiveEncode() {
        glRenderer.closeLiveEncode()
    }

    fun getWarningListener() = warningListener?.get()

    fun getWorkerThread() = workerThread

    /**
     * 截图
     */
    fun snapScreen(targetScreenSurface: TargetScreenSurface, screenshot: IScreenshotListener): Boolean {
        runOnGlThread {
            targetScreenSurface.snapScreen(screenshot)
        }
        return true
    }

    interface IScreenshotListener {

        fun onScreenshot(bitmap: Bitmap?)
    }

    /**
     * Only a weak reference is kept, so getRecorder works only while the caller still holds the
     * returned recorder.
     */
    fun createRecorder(useFullScreen: Boolean): IVideoRenderRecorder {
        val rd = VideoRenderRecorder()
        recorder = WeakReference(rd)
        rd.setUseFullScreen(useFullScreen)
        return rd
    }

    fun getRecorder(): RenderRecorderListener? = recorder?.get()

    /**
     * Flips a top-origin rect into bottom-origin coordinates while keeping its size:
     * (0,100,200,300) on a 1000-pixel-high surface becomes (0,700,200,900).
     */
    fun computeLayoutRect(layout: Rect, surfaceHeight: Int): Rect {
        val newRect = Rect(layout)
        newRect.offsetTo(newRect.left, surfaceHeight - newRect.bottom)
        return newRect
    }

    fun computeScreenRect(layout: Rect, surfaceHeight: Int): Rect {
        val newRect = Rect(layout)
        newRect.offsetTo(newRect.left, surfaceHeight - newRect.bottom)
        return newRect
    }

    /**
     * Maps each mode one to one; any value without a match throws NotImplementedError.
     */
    fun toRenderDisplayMode(displayMode: DisplayMode): BaseRender.DisplayMode {
        val mode = when (displayMode) {
            DisplayMode.FULL -> BaseRender.DisplayMode.FULL
            DisplayMode.CLIP -> BaseRender.DisplayMode.CLIP
            DisplayMode.FIT -> BaseRender.DisplayMode.FIT
            DisplayMode.LANDSCAPE -> BaseRender.DisplayMode.LANDSCAPE
            DisplayMode.PORTRAIT -> BaseRender.DisplayMode.PORTRAIT
            else -> throw NotImplementedError("displayMode=$displayMode")
        }
        return mode
    }

    fun toDisplayMode(displayMode: BaseRender.DisplayMode): DisplayMode {
        val mode = when (displayMode) {
            BaseRender.DisplayMode.FULL -> DisplayMode.FULL
            BaseRender.DisplayMode.CLIP -> DisplayMode.CLIP
            BaseRender.DisplayMode.FIT -> DisplayMode.FIT
            BaseRender.DisplayMode.LANDSCAPE -> DisplayMode.LANDSCAPE
            BaseRender.DisplayMode.PORTRAIT -> DisplayMode.PORTRAIT
            else -> throw NotImplementedError("displayMode=$displayMode")
        }
        return mode
    }

    fun getHostInEngine(): QHLiveCloudHostInEngine? {
        return hostInEngine?.get()
    }

    /**
     * A null engine clears the reference; any other engine is held weakly.
     */
    fun setHostInEngine(engine: QHLiveCloudHostInEngine?) {
       if (engine == null) {
           hostInEngine = null
       }else {
           hostInEngine = WeakReference(engine)
       }
    }

    fun getLiveSurface(): TargetLiveSurface {
        return liveSurface
    }

    fun getSmallVideoSurface(): TargetSmallVideoSurface {
        return smallVideoSurface
    }

    fun getLiveWidth(): Int {
        return liveWidth
    }

    /**
     * A true h selects the short side (for example 360), and false selects the even long side (for
     * example 640).
     */
    fun getBaseSize(h: Boolean): Int {
        return if (h) shortSide else evenLongSide
    }

    fun getOppositeBaseSize(h: Boolean): Int {
        return if (h) evenLongSide else shortSide
    }

    fun getLiveHeight() = liveHeight

    fun getBaseHeight(h: Boolean): Int = getOppositeBaseSize(h)

    /**
     * In portrait the small-video width is the short side and its height is the long side; in
     * landscape the two are swapped.
     */
    fun getSmallVideoWidth(portrait: Boolean): Int = getBaseSize(portrait)

    fun getSmallVideoHeight(portrait: Boolean): Int = getBaseHeight(portrait)

    fun getLiveStreamTarget(): TargetLiveSurface = liveSurface

    fun getSmallVideoTarget(): TargetSmallVideoSurface = smallVideoSurface

    /**
     * Same handler as mHandler, exposed as an internal property.
     */
    internal val handler: Handler get() = mHandler

    fun getHandler(): Handler = mHandler

    fun addWidgetWithLayout(widget: IWidget, screen: TargetScreenSurface, layout: Rect, displayMode: DisplayMode) {
        addWidget(widget, screen, layout, displayMode)
    }

    fun removeWidgetAsync(widget: IWidget?, destroy: Boolean, onFinish: () -> Unit) {
        removeWidget(widget, destroy, onFinish)
    }

    /**
     * Runs the removal directly on the caller's thread instead of posting it, so callers should
     * already be on the worker thread.
     */
    internal fun removeWidgetOnEngine(widget: IWidget, destroy: Boolean) {
        removeWidgetInternal(widget, destroy)
    }

    /**
     * A zero or negative delay posts the runnable to run as soon as possible instead of scheduling
     * it.
     */
    fun postDelayed2(runnable: Runnable, delayMillis: Long) {
        if (delayMillis <= 0) {
            mHandler.post(runnable)
        } else {
            mHandler.postDelayed(runnable, delayMillis)
        }
    }


    fun putLiveWidget(uid: String, liveWidget: LiveWidget) {
        synchronized(liveWidgets) {
            liveWidgets[uid] = liveWidget
        }
    }

    fun removeLiveWidget(uid: String) {
        synchronized(liveWidgets) {
            liveWidgets.remove(uid)
        }
    }

    /**
     * A null or empty uid returns null without taking the lock.
     */
    fun getLiveWidget(uid: String?): LiveWidget? {
        return if (TextUtils.isEmpty(uid)) {
            null
        } else synchronized(liveWidgets) { liveWidgets[uid] }
    }

    /**
     * Looks the widget up by uid and removes it from all targets on the worker thread; the uid
     * entry in the map is not removed.
     */
    fun removeWidgetByUid(uid: String?, destroy: Boolean) {
        val widget = getLiveWidget(uid)
        widget?.apply {
            removeWidget(widget, destroy)
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while putLiveWidget or
     * removeLiveWidget run on other threads.
     */
    fun copyWidgetMap(): MutableMap<String, LiveWidget> {
        return synchronized(liveWidgets) {
            HashMap<String, LiveWidget>(liveWidgets)
        }
    }

    fun getGlRenderer() = glRenderer

    /**
     * Replaces the snapshot that notifyAudioVolume reads; this method does not take audioLock.
     */
    fun setWidgetMap(map: Map<String, LiveWidget>?) {
        widgetMap = map
    }

    fun getWidgetMap() = widgetMap

    fun getScreenSurfaces(): CopyOnWriteArraySet<TargetScreenSurface> {
        return screenSurfaces
    }

    fun getMainHandler() = mainHandler

    /**
     * Sets the background flag on every cached widget right away on the caller's thread; nothing
     * is returned.
     */
    fun getCachedWidgetsInBackground(inBackground: Boolean) {
        cachedWidgets.forEach {
            it.setInBackground(inBackground)
        }
    }

}
