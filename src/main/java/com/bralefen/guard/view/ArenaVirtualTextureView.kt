/*
 * Shows a layered GL scene in a TextureView and keeps the GL objects that build it. init() sets up
 * a per-view renderer and a screen surface. The first reported surface size is stored, which lets
 * startLayer and startCartoonLayer queue their setup. Each setup builds a 720x1280 offscreen
 * framebuffer that is drawn onto both the screen surface and the renderer's local surface, then
 * stacks an engine layer, bitmaps, overlays and colored bars into it. Later calls move or fade
 * those pieces, add videos, take snapshots or tear everything down, and all of them queue their GL
 * work on the renderer rather than running it at once.
 */
package com.bralefen.guard.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import com.bralefen.cloudcontrol.config.RecordScreenConfig
import com.bralefen.editvideo.sdk.BaseProc
import com.bralefen.video_render.SingleBaseGlRenderer
import com.bralefen.virtualimage.view.OnSurfaceChangeListener
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.mediatools.ogre.MTOgreCartoonLayer
import com.mediatools.ogre.base.MTOgreBaseLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.mediatools.utils.MTUtils
import com.bribenor.BackgroundBaseRender
import com.bribenor.BaseEngineRenderer
import com.bribenor.BaseGLRenderer
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.BitmapBaseSurface
import com.bribenor.EngineSurfaceTextureBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.TransparentBaseRender
import com.bribenor.VideoBaseSurface

/**
 * Most state lives in nullable fields, written only from tasks queued on glRenderer, so the public
 * methods just queue work and return.
 */
class ArenaVirtualTextureView(context: Context, attributeSet: AttributeSet?) : TextureView(context, attributeSet) {
    private val logTag = "ArenaVirtualTextureView"
    /**
     * On this model the processing init and all GL setup are skipped, so glRenderer stays null and
     * most public calls do nothing.
     */
    private val isEmulator = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL)
    private var glRenderer: SingleBaseGlRenderer? = null
    /**
     * Opaque handle from newScreenSurface that is only passed back to the renderer, never used
     * directly.
     */
    private var screenSurface: Any? = null
    private var surfaceCallback: com.bralefen.video_render.base.SurfaceHolderCallback? = null
    private var engineRenderer: BaseEngineRenderer? = null
    private var engineSurface: EngineSurfaceTextureBaseSurface? = null
    private var cartoonEngineSurface: EngineSurfaceTextureBaseSurface? = null
    private var layer: MTOgreBaseLayer? = null
    private var cartoonLayer: MTOgreBaseLayer? = null
    private var bitmapSurface: BitmapBaseSurface? = null
    private var leftBg: BackgroundBaseRender? = null
    private var rightBg: BackgroundBaseRender? = null
    private var bottomLeftBg: BackgroundBaseRender? = null
    private var bottomRightBg: BackgroundBaseRender? = null
    private var overlaySurface1: BitmapBaseSurface? = null
    private var overlaySurface2: BitmapBaseSurface? = null
    private var framebuffer: FramebufferBaseSurface? = null
    private var cartoonFramebuffer: FramebufferBaseSurface? = null
    private var leftBitmapSurface: BitmapBaseSurface? = null
    private var rightBitmapSurface: BitmapBaseSurface? = null
    private var leftRender: TransparentBaseRender? = null
    private var rightRender: TransparentBaseRender? = null
    private var videoSurface: VideoBaseSurface? = null
    var surfaceChangeListener: OnSurfaceChangeListener? = null
        private set
    /**
     * Stay 0 until the first size callback, and 0 means "not yet known": startLayer,
     * startCartoonLayer and snapshots do nothing until it is set.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Starts at 720 and is set again to refWidth by each setup; the X positions of bitmaps, bars
     * and overlays are derived from it.
     */
    var viewWidth = 720
        private set
    private var viewHeight = 1280
    /**
     * Top-left corner of the content inside the framebuffer, set by each setup and added to every
     * later X and Y position.
     */
    var offsetX = 0
        private set
    var offsetY = 0
        private set
    /**
     * Shared by both side bitmaps, so the height of whichever bitmap was set last sizes both of
     * them.
     */
    private var bitmapHeight = 0
    private var leftBitmapWidth = 0
    private var rightBitmapWidth = 0
    private var mirrored = false
    /**
     * Hold what addBaseRender returned for each background bar; a non-null value means the bar
     * already exists, so setupLayer does not create it again.
     */
    private var leftBgRef: BaseRender? = null
    private var rightBgRef: BaseRender? = null
    private var bottomLeftRef: BaseRender? = null
    private var bottomRightRef: BaseRender? = null
    /**
     * Base size, in pixels, of the shorter side of what the local surface records.
     */
    private val screenSizeBase: Int = RecordScreenConfig.getRecordWidth()
    // 16:9 counterpart of the base size, rounded down to an even value
    private val evenScreenSize: Int = if (screenSizeBase * 16 / 9 % 2 != 0) screenSizeBase * 16 / 9 - 1 else screenSizeBase * 16 / 9
    /**
     * A portrait screen gets the base as its width and the 16:9 value as its height; a square or
     * landscape screen gets the two swapped.
     */
    val scaledWidth: Int
        get() = if (screenWidth < screenHeight) screenSizeBase else evenScreenSize
    val scaledHeight: Int
        get() = if (screenWidth < screenHeight) evenScreenSize else screenSizeBase
    /**
     * Layout constants, in pixels of the 720x1280 reference framebuffer that every layer is placed
     * in.
     */
    private val refWidth = 720
    private val refHeight = 1280
    private val sideBarHeight = 27
    private val sideBarOffset = 29
    private val bottomBarHeight = 8
    private val bottomBarOffset = 38
    private val shiftAmount = 20
    private val horizontalGap = 120
    private val verticalOffset = 300

    /**
     * Runs once per instance before any GL work, except on the emulator model.
     */
    init {
        if (!isEmulator) {
            BaseProc.initialize()
        }
    }

    /**
     * Must run before any other call: it creates the renderers, keyed by this view's hashCode, and
     * the screen surface.
     */
    private fun initGl() {
        if (isEmulator) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The engine renderer exists only on API 21 and above; without it createEngineSurface
            // returns null and no engine layer is ever made.
            engineRenderer = BaseEngineRenderer.getInstance(hashCode(), context.applicationContext, false)
        }
        glRenderer = SingleBaseGlRenderer.getInstance(hashCode())
        // If getInstance gives null, the view stays without a renderer and the later ?. calls are
        // no-ops.
        if (glRenderer == null) return
        // Frame rate handed to the screen surface: 5 in low performance mode, 15 otherwise.
        val fps = if (VirtualImageTextureView.lowPerformanceMode) 5 else 15
        glRenderer?.SyncQueueEvent(0, Runnable {
            screenSurface = glRenderer?.newScreenSurface(fps, object : BaseGLRenderer.ScreenSurfaceListener {
                override fun onScreenSurfaceCreated() {}
                override fun onScreenSurfaceDrawnFirst() {}
                override fun onScreenSurfaceChanged(width: Int, height: Int) {
                    // Only the first size is recorded. Once either dimension is non-zero, later
                    // size changes are ignored, so the stored size and the framebuffer viewports
                    // keep their first values.
                    if (screenWidth != 0 || screenHeight != 0) return
                    screenWidth = width
                    screenHeight = height
                    surfaceChangeListener?.onSurfaceChanged(width, height)
                    queueViewportUpdate(width, height)
                }
            })
        })
        // Queues a clear to transparent black and a first draw of the screen surface.
        requestDrawScreen()
        // This callback links the TextureView's surface texture to the renderer and the screen
        // surface handle.
        surfaceCallback = com.bralefen.video_render.base.SurfaceHolderCallback(glRenderer, screenSurface)
        setSurfaceTextureListener(surfaceCallback)
    }

    /**
     * The screen surface is released through the renderer before the renderer instance for this
     * hashCode is released.
     */
    fun release() {
        glRenderer?.SyncQueueEvent(0, Runnable { releaseScreenSurface() })
        SingleBaseGlRenderer.releaseInstance(hashCode())
        engineRenderer?.let {
            BaseEngineRenderer.releaseInstance(hashCode())
            engineRenderer = null
        }
    }

    private fun releaseScreenSurface() {
        screenSurface?.let {
            glRenderer?.releaseScreenSurface(it)
            screenSurface = null
        }
    }

    /**
     * Has an effect only when the main layer is a MTOgreCartoonLayer; otherwise the safe cast
     * gives null and nothing happens.
     */
    fun seekCartoon(time: Int) {
        (layer as? MTOgreCartoonLayer)?.seekStoryUnit(time)
    }

    /**
     * Returns false without queuing anything if the path is invalid, there is no renderer, or the
     * screen size is still unknown. Otherwise it queues setupCartoonLayer with offsetX,
     * startOffsetY and canvasRaito and returns true before the setup has run.
     */
    fun startCartoonLayer(configPath: String, cartoonPartsArray: Bitmap?, offsetX: Float, startOffsetY: Float, endOffsetY: Float, canvasRaito: Float, listener: MTOgreBaseListener): Boolean {
        if (!MTUtils.isValidString(configPath) || glRenderer == null || screenWidth == 0 || screenHeight == 0) return false
        glRenderer?.queueEvent {
            setupCartoonLayer(offsetX, startOffsetY, canvasRaito, "LAYER_CARTOON", configPath, listener)
        }
        return true
    }

    fun startLayer(configPath: String, bgBitmap: Bitmap?, bitmap2: Bitmap?, bitmap3: Bitmap?, leftPoints: FloatArray?, rightPoints: FloatArray?, leftRatio: Float, rightRatio: Float, bottomLeftPoints: FloatArray?, bottomRightPoints: FloatArray?, bottomLeftRatio: Float, bottomRightRatio: Float, offsetX: Float, startOffsetY: Float, endOffsetY: Float, canvasRaito: Float, listener: MTOgreBaseListener): Boolean {
        // Has the same preconditions as startCartoonLayer; true only means the setup was queued.
        if (!MTUtils.isValidString(configPath) || glRenderer == null || screenWidth == 0 || screenHeight == 0) return false
        glRenderer?.queueEvent {
            setupLayer(
                offsetX,
                startOffsetY,
                canvasRaito,
                bgBitmap,
                "LAYER_CARTOON",
                configPath,
                listener,
                leftPoints,
                rightPoints,
                bottomLeftPoints,
                bottomRightPoints,
                leftRatio,
                rightRatio,
                bottomLeftRatio,
                bottomRightRatio,
                bitmap3,
                bitmap2
            )
        }
        return true
    }

    /**
     * Fails with a null-pointer exception if glRenderer is null; it is only called after initGl
     * checked it.
     */
    private fun requestDrawScreen() {
        glRenderer!!.queueEvent { clearAndDrawScreen() }
    }

    /**
     * Clears to fully transparent black so that the parts of the TextureView not covered by
     * content show what lies beneath, since init sets the view as not opaque.
     */
    private fun clearAndDrawScreen() {
        glRenderer!!.getScreenBaseSurface(screenSurface)?.setBackgroundColor(0f, 0f, 0f, 0f)
        glRenderer!!.drawScreenBaseSurface(screenSurface)
    }

    private fun queueViewportUpdate(width: Int, height: Int) {
        glRenderer?.queueEvent { updateViewports(width, height) }
    }

    /**
     * Fits both framebuffers over the whole screen surface when the size becomes known; a
     * framebuffer that does not exist yet is skipped.
     */
    private fun updateViewports(width: Int, height: Int) {
        cartoonFramebuffer?.setViewportOnTarget(glRenderer?.getScreenBaseSurface(screenSurface), BaseRender.DisplayMode.FIT, 0, 0, width, height)
        framebuffer?.setViewportOnTarget(glRenderer?.getScreenBaseSurface(screenSurface), BaseRender.DisplayMode.FIT, 0, 0, width, height)
    }

    /**
     * Always returns true, even when there is no renderer and nothing is queued; the result
     * reaches listener later, or never if nothing was queued.
     */
    fun snapshot(listener: (Bitmap?) -> Unit): Boolean {
        glRenderer?.queueEvent { captureSnapshot(listener) }
        return true
    }

    private fun captureSnapshot(listener: (Bitmap?) -> Unit) {
        // Without a known size no capture is attempted and listener is never called.
        if (screenWidth == 0 || screenHeight == 0) return
        // shorter side is scaled to 720
        val width = if (screenWidth > screenHeight) screenWidth * 720 / screenHeight else 720
        // For 1080x1920 this gives 720x1280; for 1920x1080 it gives 1280x720.
        val height = if (screenWidth > screenHeight) 720 else screenHeight * 720 / screenWidth
        val result = glRenderer!!.getScreenshot(screenSurface, 0, width, height, object : BaseGLRenderer.CaptureListener {
            override fun onCaptured(bitmap: Bitmap): Boolean {
                listener(bitmap)
                return false
            }

            override fun onError(error: Int) {
                listener(null)
            }
        })
        // A non-zero result from getScreenshot means the capture did not start, so the caller
        // still gets a null bitmap.
        if (result != 0) listener(null)
    }

    /**
     * Queues the video; it is dropped if no main framebuffer exists yet.
     */
    fun addVideo(type: Int, offsetX: Int, offsetY: Int, path: String) {
        glRenderer?.queueEvent { addVideoSurface(type, offsetX, offsetY, path) }
    }

    private fun addVideoSurface(type: Int, offsetX: Int, offsetY: Int, path: String) {
        // Videos are only placed into the main framebuffer that setupLayer builds.
        framebuffer ?: return
        videoSurface = VideoBaseSurface().apply {
            init(path, 1, object : VideoBaseSurface.VideoBaseSurfaceListener {
                override fun onFirstFrame() {}
                override fun onVideoStateChanged(baseSurface: VideoBaseSurface, state: Int, value: Int) {
                    // Any state change of the video releases its surface from the renderer.
                    glRenderer!!.releaseBaseSurface(baseSurface)
                }
            })
        }
        // Type 0 is placed from the right edge of the view, inset by offsetX; any other type is
        // placed from the left edge.
        var videoX = this.offsetX + offsetX
        // The bottom of the video sits 421 pixels below this.offsetY, shifted by the offsetY
        // argument.
        val videoY = this.offsetY + 421 - (videoSurface?.surfaceHeight ?: 0) + offsetY
        if (type == 0) {
            // With view offsetX 0, a 200-wide video and an inset of 20, this gives 0 + 720 - 200 -
            // 20 = 500.
            videoX = this@ArenaVirtualTextureView.offsetX + viewWidth - (videoSurface?.surfaceWidth ?: 0) - offsetX
        }
        glRenderer?.addBaseRender(videoSurface, framebuffer, true)
        videoSurface?.setViewportOnTarget(framebuffer, BaseRender.DisplayMode.FULL, videoX, videoY, videoSurface?.surfaceWidth ?: 0, videoSurface?.surfaceHeight ?: 0)
        // Drawn above everything already in the framebuffer.
        videoSurface?.setZOrderAtTheTopOfTarget(framebuffer)
        videoSurface?.setVisibleOnTarget(framebuffer, true)
    }

    /**
     * Mirrors setupLayer for the cartoon framebuffer but only adds the engine layer; the second
     * float it receives is used as endOffsetY.
     */
    private fun setupCartoonLayer(offsetX: Float, startOffsetY: Float, endOffsetY: Float, layerType: String, configPath: String, listener: MTOgreBaseListener) {
        // A new framebuffer replaces any previous one, so calling this again rebuilds the cartoon
        // scene instead of stacking another one.
        cartoonFramebuffer?.let {
            it.release()
            cartoonFramebuffer = null
        }
        val width = refWidth
        val height = refHeight
        this.offsetX = offsetX.toInt()
        // With startOffsetY 0.25 and endOffsetY 0.1 this is 0.75*1280 - 128 = 832.
        offsetY = ((1 - startOffsetY) * height - height * endOffsetY).toInt()
        val fitHeight = height
        viewWidth = width
        var mode = BaseRender.DisplayMode.FULL
        val surfaceHeight = screenHeight
        val surfaceWidth = screenWidth
        var viewportY = 0
        var viewportHeight = surfaceHeight
        val fg = surfaceHeight.toFloat() / surfaceWidth.toFloat()
        val bg = fitHeight.toFloat() / width.toFloat()
        // If the screen is taller than 16:9, the framebuffer is letterboxed. For a 1080x2400
        // screen, fg is 2.22 and bg is 1.78, so viewportHeight = 1080*1280/720 = 1920 and
        // viewportY = (2400-1920)/2 = 240.
        if (fg > bg) {
            viewportHeight = (surfaceWidth * height / width.toFloat()).toInt()
            viewportY = (surfaceHeight - viewportHeight) / 2
        } else if (fg < bg) {
            // If the screen is wider than 16:9, the framebuffer fills the whole surface in CLIP
            // mode; an exact 16:9 screen keeps FULL mode over the whole surface.
            mode = BaseRender.DisplayMode.CLIP
            viewportHeight = surfaceHeight
        }
        // Transparent 720x1280 offscreen target that is drawn to both the screen surface and the
        // renderer's local surface.
        val framebufferSurface = FramebufferBaseSurface()
        framebufferSurface.init(null, width, height)
        framebufferSurface.setBackgroundColor(0f, 0f, 0f, 0f)
        glRenderer?.let { renderer ->
            framebufferSurface.setMirroredOnTarget(renderer.getScreenBaseSurface(screenSurface), mirrored)
            framebufferSurface.setMirroredOnTarget(renderer.getLocalBaseSurface(), mirrored)
            renderer.addBaseRender(framebufferSurface, renderer.getScreenBaseSurface(screenSurface), true)
            renderer.addBaseRender(framebufferSurface, renderer.getLocalBaseSurface(), true)
            framebufferSurface.setViewportOnTarget(renderer.getScreenBaseSurface(screenSurface), mode, 0, viewportY, surfaceWidth, viewportHeight)
            // Scales the screen viewport into local-surface pixels. With a base of 720 on
            // 1080x2400, widthRatio is 1.5 and heightRatio is 1.875, so the local viewport is y
            // 128, width 720, height 1024.
            val widthRatio = screenWidth.toFloat() / scaledWidth
            val heightRatio = screenHeight.toFloat() / scaledHeight
            framebufferSurface.setViewportOnTarget(renderer.getLocalBaseSurface(), mode, (0f / widthRatio).toInt(), (viewportY / heightRatio).toInt(), (surfaceWidth / widthRatio).toInt(), (viewportHeight / heightRatio).toInt())
        }
        cartoonFramebuffer = framebufferSurface
        // A kept engine surface drew into the framebuffer released above, so it is drawn into the new one.
        cartoonEngineSurface?.let { glRenderer?.addBaseRender(it, framebufferSurface, true)?.setViewport(BaseRender.DisplayMode.FIT, 0, -41, refWidth, refHeight) }
        // An engine surface is only created when none is kept, and it is stored for reuse by later
        // setups.
        val engineSurface = cartoonEngineSurface ?: createEngineSurface(framebufferSurface, 0, -41, refWidth, refHeight).also { cartoonEngineSurface = it }
        engineSurface?.let { surface ->
            surface.setZOrderAtTheTopOfTarget(cartoonFramebuffer)
            val ogreLayer = cartoonLayer
            // The old layer is destroyed through its own engine surface before a new one is
            // created, so the field holds at most one cartoon layer.
            if (ogreLayer != null) {
                ogreLayer.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(cartoonLayer)
                cartoonLayer = null
            }
            cartoonLayer = surface.createOgreBaseLayer(layerType, configPath, listener)
        }
    }

    /**
     * Queues the teardown of the cartoon framebuffer, layer and engine surface; the main scene is
     * not touched.
     */
    fun releaseCartoonSurfaces() {
        glRenderer?.queueEvent { releaseCartoonLayer() }
    }

    /**
     * The framebuffer goes first, then the layer, and last the engine surface, which
     * releaseEngineSurface frees only when it has no layers left.
     */
    private fun releaseCartoonLayer() {
        cartoonFramebuffer?.let {
            glRenderer!!.releaseBaseSurface(it)
            cartoonFramebuffer = null
        }
        cartoonLayer?.let {
            it.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(cartoonLayer)
            cartoonLayer = null
        }
        cartoonEngineSurface?.let {
            cartoonEngineSurface = releaseEngineSurface(it)
            cartoonEngineSurface = null
        }
    }

    /**
     * Queues the teardown of the main scene; resetSurface does not change what happens. The
     * cartoon scene and the screen surface stay.
     */
    fun releaseSurfaces(resetSurface: Boolean) {
        glRenderer?.queueEvent { releaseAllSurfaces() }
    }

    private fun releaseAllSurfaces() {
        // Each piece is released and its field set to null, so a later setupLayer creates it
        // again; this includes the background bars, because their refs are nulled too.
        framebuffer?.let {
            glRenderer!!.releaseBaseSurface(it)
            framebuffer = null
        }
        layer?.let {
            it.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(layer)
            layer = null
        }
        bitmapSurface?.let {
            it.release()
            bitmapSurface = null
        }
        overlaySurface1?.let {
            it.release()
            overlaySurface1 = null
        }
        overlaySurface2?.let {
            it.release()
            overlaySurface2 = null
        }
        leftBg?.let {
            it.release()
            leftBg = null
        }
        leftBgRef?.let {
            it.release()
            leftBgRef = null
        }
        rightBg?.let {
            it.release()
            rightBg = null
        }
        rightBgRef?.let {
            it.release()
            rightBgRef = null
        }
        bottomLeftBg?.let {
            it.release()
            bottomLeftBg = null
        }
        bottomLeftRef?.let {
            it.release()
            bottomLeftRef = null
        }
        bottomRightBg?.let {
            it.release()
            bottomRightBg = null
        }
        bottomRightRef?.let {
            it.release()
            bottomRightRef = null
        }
        leftBitmapSurface?.let {
            it.release()
            leftRender = null
            leftBitmapSurface = null
        }
        rightBitmapSurface?.let {
            it.release()
            rightRender = null
            rightBitmapSurface = null
        }
        videoSurface?.let {
            it.release()
            videoSurface = null
        }
        // The engine surface is handled last, after its layer has been destroyed above.
        engineSurface?.let {
            engineSurface = releaseEngineSurface(it)
            engineSurface = null
        }
    }

    /**
     * Adds a new engine surface to target, fitted at the given offset and size. Returns null when
     * there is no engine renderer or target, or when init reports an error.
     */
    private fun createEngineSurface(target: BaseSurface?, offsetX: Int, offsetY: Int, width: Int, height: Int): EngineSurfaceTextureBaseSurface? {
        // Logs with an Exception so that the stack trace shows which setup asked for the surface.
        if (engineRenderer == null || target == null) {
            Log.e(logTag, "createPositive3DSurfaceTexture() isLiveMirror:$mirrored, mBaseEngineRenderer = $engineRenderer", Exception(logTag))
            return null
        }
        val surface = EngineSurfaceTextureBaseSurface(width, height, engineRenderer)
        // If init fails, the surface is not added to any target.
        if (surface.init(null, null) < 0) return null
        glRenderer?.addBaseRender(surface, target, true)
        surface.setViewportOnTarget(target, BaseRender.DisplayMode.FIT, offsetX, offsetY, width, height)
        return surface
    }

    // Releases the engine surface only when it holds no layers any more
    private fun releaseEngineSurface(surface: EngineSurfaceTextureBaseSurface?): EngineSurfaceTextureBaseSurface? {
        // A null argument gives null back; a surface that still holds layers is returned
        // unchanged.
        if (surface != null && surface.layersSize == 0) {
            glRenderer!!.releaseBaseSurface(surface)
            return null
        }
        return surface
    }

    /**
     * Builds the main scene inside a fresh framebuffer. From bottom to top it holds: the
     * background bitmap, the engine layer, the first overlay, the four colored bars and the second
     * overlay, each raised to the top as it is added. The side bitmaps from setBitmaps and any
     * videos are added later on top of these.
     */
    private fun setupLayer(layerX: Float, startOffsetY: Float, endOffsetY: Float, bitmap: Bitmap?, layerType: String, configPath: String, listener: MTOgreBaseListener, leftPoints: FloatArray?, rightPoints: FloatArray?, bottomLeftPoints: FloatArray?, bottomRightPoints: FloatArray?, leftRatio: Float, rightRatio: Float, bottomLeftRatio: Float, bottomRightRatio: Float, overlayBitmap1: Bitmap?, overlayBitmap2: Bitmap?) {
        // Like the cartoon setup, a repeat call replaces the framebuffer; the kept bars and the
        // engine surface are reused rather than rebuilt.
        framebuffer?.let {
            it.release()
            framebuffer = null
        }
        val width = refWidth
        val height = refHeight
        offsetX = layerX.toInt()
        offsetY = ((1 - startOffsetY) * height - height * endOffsetY).toInt()
        val fitHeight = height
        viewWidth = width
        val mode = BaseRender.DisplayMode.FULL
        var framebufferMode = mode
        val surfaceHeight = screenHeight
        val surfaceWidth = screenWidth
        var viewportY = 0
        var viewportHeight = surfaceHeight
        val fg = surfaceHeight.toFloat() / surfaceWidth.toFloat()
        val bg = fitHeight.toFloat() / width.toFloat()
        if (fg > bg) {
            viewportHeight = (surfaceWidth * height / width.toFloat()).toInt()
            viewportY = (surfaceHeight - viewportHeight) / 2
        } else if (fg < bg) {
            framebufferMode = BaseRender.DisplayMode.CLIP
            viewportHeight = surfaceHeight
        }
        val framebufferSurface = FramebufferBaseSurface()
        framebufferSurface.init(null, width, height)
        framebufferSurface.setBackgroundColor(0f, 0f, 0f, 0f)
        glRenderer?.let { renderer ->
            framebufferSurface.setMirroredOnTarget(renderer.getScreenBaseSurface(screenSurface), mirrored)
            framebufferSurface.setMirroredOnTarget(renderer.getLocalBaseSurface(), mirrored)
            renderer.addBaseRender(framebufferSurface, renderer.getScreenBaseSurface(screenSurface), true)
            renderer.addBaseRender(framebufferSurface, renderer.getLocalBaseSurface(), true)
            framebufferSurface.setViewportOnTarget(renderer.getScreenBaseSurface(screenSurface), framebufferMode, 0, viewportY, surfaceWidth, viewportHeight)
            val widthRatio = screenWidth.toFloat() / scaledWidth
            val heightRatio = screenHeight.toFloat() / scaledHeight
            framebufferSurface.setViewportOnTarget(renderer.getLocalBaseSurface(), framebufferMode, (0f / widthRatio).toInt(), (viewportY / heightRatio).toInt(), (surfaceWidth / widthRatio).toInt(), (viewportHeight / heightRatio).toInt())
        }
        framebuffer = framebufferSurface
        // Without a background bitmap, viewHeight keeps its previous value.
        if (bitmap != null) {
            bitmapSurface?.release()
            bitmapSurface = BitmapBaseSurface().also { it.init(bitmap, true) }
            // Height that keeps the bitmap's aspect ratio at the view width: a 360x640 bitmap
            // gives 640*720/360 = 1280.
            viewHeight = bitmap.height * viewWidth / bitmap.width
            glRenderer!!.addBaseRender(bitmapSurface, framebuffer, true)
            bitmapSurface!!.setViewportOnTarget(framebuffer, mode, offsetX, offsetY, viewWidth, viewHeight)
            bitmapSurface!!.setZOrderAtTheTopOfTarget(framebuffer)
        }
        // A kept engine surface is added to the new framebuffer at full reference size with no
        // offset.
        this.engineSurface?.let { glRenderer?.addBaseRender(it, framebuffer, true)?.setViewport(BaseRender.DisplayMode.FIT, 0, 0, refWidth, refHeight) }
        val engineSurface = this.engineSurface ?: createEngineSurface(framebuffer, 0, 0, refWidth, refHeight).also { this.engineSurface = it }
        engineSurface?.let { surface ->
            surface.setZOrderAtTheTopOfTarget(framebuffer)
            val ogreLayer = layer
            if (ogreLayer != null) {
                ogreLayer.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(layer)
                layer = null
            }
            layer = surface.createOgreBaseLayer(layerType, configPath, listener)
        }
        // Overlay 1 is a strip 42 pixels high whose top is 41 pixels above offsetY, across the
        // full view width.
        val overlay1 = BitmapBaseSurface()
        overlay1.init(overlayBitmap1, true)
        glRenderer?.addBaseRender(overlay1, framebuffer, true)
        overlay1.setViewportOnTarget(framebuffer, mode, offsetX, (offsetY - 41), viewWidth, 42)
        overlay1.setZOrderAtTheTopOfTarget(framebuffer)
        // The previous overlay is released only after its replacement is in place.
        overlaySurface1?.release()
        overlaySurface1 = overlay1
        // Bars are created once and then reused; each later call only raises their z-order and
        // updates their viewports.
        if (leftBgRef == null) {
            val leftBg = BackgroundBaseRender(leftPoints)
            this.leftBg = leftBg
            leftBgRef = glRenderer?.addBaseRender(leftBg, framebuffer, true)
        }
        if (rightBgRef == null) {
            val rightBg = BackgroundBaseRender(rightPoints)
            this.rightBg = rightBg
            rightBgRef = glRenderer?.addBaseRender(rightBg, framebuffer, true)
        }
        leftBg?.let { framebuffer?.setSourceRenderZOrderAtTheTop(it) }
        rightBg?.let { framebuffer?.setSourceRenderZOrderAtTheTop(it) }
        // All four bars are raised above the engine layer and overlay 1, so they draw over them.
        if (bottomLeftRef == null) {
            val bottomLeftBg = BackgroundBaseRender(bottomLeftPoints)
            this.bottomLeftBg = bottomLeftBg
            bottomLeftRef = glRenderer?.addBaseRender(bottomLeftBg, framebuffer, true)
            framebuffer!!.setSourceRenderZOrderAtTheTop(this.bottomLeftBg)
        }
        if (bottomRightRef == null) {
            bottomRightBg = BackgroundBaseRender(bottomRightPoints)
            bottomRightRef = glRenderer!!.addBaseRender(bottomRightBg, framebuffer, true)
        }
        bottomLeftBg?.let { framebuffer?.setSourceRenderZOrderAtTheTop(it) }
        bottomRightBg?.let { framebuffer?.setSourceRenderZOrderAtTheTop(it) }
        // Applies the given ratios right away, so bars with a ratio of zero start hidden.
        updateBackgroundViewports(leftPoints, rightPoints, leftRatio, rightRatio, bottomLeftPoints, bottomRightPoints, bottomLeftRatio, bottomRightRatio)
        val overlay2 = BitmapBaseSurface()
        overlay2.init(overlayBitmap2, true)
        glRenderer?.addBaseRender(overlay2, framebuffer, true)
        // Overlay 2 is a 520x100 box centred in the view: with offsetX 0, x = (720-520)/2 = 100,
        // and its top is 46 pixels above offsetY.
        overlay2.setViewportOnTarget(framebuffer, mode, (viewWidth - 520) / 2 + offsetX, (offsetY - 46), 520, 100)
        overlay2.setZOrderAtTheTopOfTarget(framebuffer)
        overlaySurface2?.release()
        overlaySurface2 = overlay2
    }

    /**
     * Queues the replacement of the two side bitmaps; a null argument removes that side and does
     * not add a new one.
     */
    fun setBitmaps(leftBitmap: Bitmap?, rightBitmap: Bitmap?) {
        glRenderer?.let {
            it.queueEvent { setBitmapsInternal(leftBitmap, rightBitmap) }
        }
    }

    private fun setBitmapsInternal(leftBitmap: Bitmap?, rightBitmap: Bitmap?) {
        // Each side's old surface is released first, so at most one bitmap per side is shown.
        leftBitmapSurface?.let {
            it.release()
            leftRender = null
            leftBitmapSurface = null
        }
        if (leftBitmap != null) {
            leftBitmapWidth = leftBitmap.width
            bitmapHeight = leftBitmap.height
            // Centres the bitmap 120 pixels left of the view's centre. With offsetX 0 and a
            // 200-wide bitmap, baseX = 360 - 120 - 100 = 140.
            val baseX = offsetX + viewWidth / 2 - horizontalGap - leftBitmapWidth / 2
            val baseY = offsetY + verticalOffset
            leftBitmapSurface = BitmapBaseSurface().also { it.init(leftBitmap, true) }
            leftRender = TransparentBaseRender()
            // The TransparentBaseRender sits between the bitmap and the framebuffer, so
            // setBitmapAlpha can fade the bitmap later.
            glRenderer!!.addBaseRender(leftBitmapSurface, leftRender, framebuffer, true)
            leftRender?.setAlpha(1f)
            leftBitmapSurface?.setViewportOnTarget(framebuffer, BaseRender.DisplayMode.FIT, baseX, baseY, leftBitmapWidth, bitmapHeight)
            leftBitmapSurface?.setZOrderAtTheTopOfTarget(framebuffer)
            leftBitmapSurface?.setVisibleOnTarget(framebuffer, true)
        }
        rightBitmapSurface?.let {
            it.release()
            rightRender = null
            rightBitmapSurface = null
        }
        if (rightBitmap != null) {
            rightBitmapWidth = rightBitmap.width
            // Overwrites the height taken from the left bitmap, so both sides are sized with the
            // right one's height.
            bitmapHeight = rightBitmap.height
            val baseX = offsetX + viewWidth / 2 + horizontalGap - rightBitmapWidth / 2
            val baseY = offsetY + verticalOffset
            rightBitmapSurface = BitmapBaseSurface().also { it.init(rightBitmap, true) }
            rightRender = TransparentBaseRender()
            glRenderer!!.addBaseRender(rightBitmapSurface, rightRender, framebuffer, true)
            rightRender?.setAlpha(1f)
            rightBitmapSurface?.setViewportOnTarget(framebuffer, BaseRender.DisplayMode.FIT, baseX, baseY, rightBitmapWidth, bitmapHeight)
            rightBitmapSurface?.setZOrderAtTheTopOfTarget(framebuffer)
            rightBitmapSurface?.setVisibleOnTarget(framebuffer, true)
        }
    }

    /**
     * Alpha 1 shows a bitmap in place; lower values fade it and push it down.
     */
    fun setBitmapAlpha(leftAlpha: Float, rightAlpha: Float) {
        glRenderer?.queueEvent { updateBitmapViewports(leftAlpha, rightAlpha) }
    }

    // Fades the bitmaps and shifts them down as they become transparent
    private fun updateBitmapViewports(leftAlpha: Float, rightAlpha: Float) {
        // A side without a bitmap is skipped.
        if (leftBitmapSurface != null && leftRender != null) {
            val anchorX = offsetX + viewWidth / 2 - horizontalGap - leftBitmapWidth / 2
            val anchorY = offsetY + verticalOffset
            // The drop is 20*(1-alpha) pixels, cut to an integer: alpha 0.25 moves the bitmap 15
            // pixels down, alpha 0 moves it the full 20.
            val shift = (shiftAmount * (1f - leftAlpha)).toInt()
            leftRender?.setAlpha(leftAlpha)
            leftBitmapSurface?.setViewportOnTarget(framebuffer, BaseRender.DisplayMode.FIT, anchorX, anchorY + shift, leftBitmapWidth, bitmapHeight)
        }
        if (rightBitmapSurface != null && rightRender != null) {
            val baseX = offsetX + viewWidth / 2 + horizontalGap - rightBitmapWidth / 2
            val baseY = offsetY + verticalOffset
            val shift = (shiftAmount * (1f - rightAlpha)).toInt()
            rightRender?.setAlpha(rightAlpha)
            rightBitmapSurface?.setViewportOnTarget(framebuffer, BaseRender.DisplayMode.FIT, baseX, baseY + shift, rightBitmapWidth, bitmapHeight)
        }
    }

    /**
     * Queues the new bar colors and widths; the bars must already exist from setupLayer, or
     * nothing changes.
     */
    fun updateBackgroundPoints(leftPoints: FloatArray?, rightPoints: FloatArray?, leftRatio: Float, rightRatio: Float, bottomLeftPoints: FloatArray?, bottomRightPoints: FloatArray?, bottomLeftRatio: Float, bottomRightRatio: Float) {
        glRenderer?.queueEvent { updateBackgrounds(leftPoints, rightPoints, leftRatio, rightRatio, bottomLeftPoints, bottomRightPoints, bottomLeftRatio, bottomRightRatio) }
    }

    private fun updateBackgrounds(leftPoints: FloatArray?, rightPoints: FloatArray?, leftRatio: Float, rightRatio: Float, bottomLeftPoints: FloatArray?, bottomRightPoints: FloatArray?, bottomLeftRatio: Float, bottomRightRatio: Float) {
        updateBackgroundViewports(leftPoints, rightPoints, leftRatio, rightRatio, bottomLeftPoints, bottomRightPoints, bottomLeftRatio, bottomRightRatio)
    }

    // Each bar covers the given ratio of half the view width, growing from the left or right edge
    private fun updateBackgroundViewports(leftPoints: FloatArray?, rightPoints: FloatArray?, leftRatio: Float, rightRatio: Float, bottomLeftPoints: FloatArray?, bottomRightPoints: FloatArray?, bottomLeftRatio: Float, bottomRightRatio: Float) {
        // viewWidth/2 is integer division before the float multiply: a ratio of 0.5 gives 360*0.5
        // = 180, and ratios at or below 0, or tiny ones, give 0, which hides the bar.
        val leftWidth = (viewWidth / 2 * leftRatio).toInt()
        val rightWidth = (viewWidth / 2 * rightRatio).toInt()
        if (framebuffer != null) {
            leftBg?.let { render ->
                render.setPointsAndColors(leftPoints)
                // The side bar is 27 pixels high, and its top is 29 pixels above offsetY.
                if (leftWidth > 0) {
                    render.setVisible(true)
                    render.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - sideBarOffset, leftWidth, sideBarHeight)
                } else {
                    render.setVisible(false)
                }
            }
        }
        if (framebuffer != null) {
            rightBg?.let { render ->
                render.setPointsAndColors(rightPoints)
                if (rightWidth > 0) {
                    render.setVisible(true)
                    // Anchored to the right edge: with width 180 and offsetX 0, x = 720 - 180 =
                    // 540.
                    render.setViewport(BaseRender.DisplayMode.FULL, viewWidth - rightWidth + offsetX, offsetY - sideBarOffset, rightWidth, sideBarHeight)
                } else {
                    render.setVisible(false)
                }
            }
        }
        // The bottom bars work like the side bars but are 8 pixels high, with their top 38 pixels
        // above offsetY.
        val bottomLeftWidth = (viewWidth / 2 * bottomLeftRatio).toInt()
        val bottomRightWidth = (viewWidth / 2 * bottomRightRatio).toInt()
        if (framebuffer != null) {
            bottomLeftBg?.let { render ->
                render.setPointsAndColors(bottomLeftPoints)
                if (bottomLeftWidth > 0) {
                    render.setVisible(true)
                    render.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - bottomBarOffset, bottomLeftWidth, bottomBarHeight)
                } else {
                    render.setVisible(false)
                }
            }
        }
        if (framebuffer != null) {
            bottomRightBg?.let { render ->
                render.setPointsAndColors(bottomRightPoints)
                if (bottomRightWidth > 0) {
                    render.setVisible(true)
                    render.setViewport(BaseRender.DisplayMode.FULL, viewWidth - bottomRightWidth + offsetX, offsetY - bottomBarOffset, bottomRightWidth, bottomBarHeight)
                } else {
                    render.setVisible(false)
                }
            }
        }
    }

    /**
     * Public entry point that must be called before any other method; without it there is no
     * renderer and the other calls do nothing.
     */
    fun init() {
        // Lets the transparent clear color in the GL output show what lies behind the view.
        isOpaque = false
        initGl()
    }
}
