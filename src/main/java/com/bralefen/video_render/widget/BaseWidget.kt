/*
 * Holds the shared state of a render widget (visibility and target flags, z-order, layer) and
 * routes visibility changes to the widget's source surfaces through VideoRenderEngine. Subclasses
 * supply getSurface and may supply extra effect surfaces through getSurfaces. Visibility changes
 * go through postToHandler and then runOnGlThread before any surface is touched. create adds the
 * widget to the engine cache and onDestroy removes it; BitmapWidget and FaceUWidget call these
 * super versions when they override them.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.RenewSurfaceOnGlThread
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseSurface
import com.bribenor.SourceBaseSurface

/**
 * 创建时不要传context 等对象，容易导致内存泄漏
 */
abstract class BaseWidget(showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean) : IWidget {
    /**
     * Set only by the one-argument setVisable; the per-target setVisable overloads change surfaces
     * but leave this flag unchanged.
     */
    private var visible: Boolean = false
    private var showInSmallVideo: Boolean = showInSmallVideo
    private var showInLiveStream: Boolean = showInLiveStream
    private var transparent: Boolean = transparent
    override fun isVisable(): Boolean {
        return visible
    }

    override fun isLiveStreamEnabled(): Boolean {
        return showInLiveStream
    }

    override fun isShowInSmallVideo(): Boolean {
        return showInSmallVideo
    }

    override fun isTransparent(): Boolean {
        return transparent
    }

    override fun getZOrder(): Int {
        return getZOrderValue()
    }

    override fun getLayer(): Int {
        return layer
    }

    /**
     * Adds the widget to the engine cache and always reports success; subclasses that build a
     * surface do so around this call.
     */
    override fun create(): Boolean {
        VideoRenderEngine.addCachedWidget(this)
        return true
    }

    override fun onStart() {

    }

    override fun onActiveChanged(active: Boolean) {

    }

    override fun onTargetEvent(target: TargetScreenSurface, event: Int, p2: Int): Boolean {
        return false
    }

    /**
     * Falls back to CLIP when there is no surface yet or the surface has no render for this
     * target's screen surface; otherwise the render's raw mode is converted by the engine.
     */
    override fun resolveDisplayMode(target: TargetScreenSurface): DisplayMode {
        val surface = getSurface() ?: return DisplayMode.CLIP
        val raw = surface.getTargetRender(target.screenSurface) ?: return DisplayMode.CLIP
        return VideoRenderEngine.toDisplayMode(raw.displayMode)
    }

    override fun onLayoutChanged(target: TargetScreenSurface, layoutRect: Rect, displayMode: DisplayMode) {
    }

    override fun onTargetSurfaceChanged(target: TargetScreenSurface) {

    }

    /**
     * Returns an empty Rect when there is no surface or render. Viewport x, y, width and height
     * become left, top, right and bottom: 10, 20, 100, 50 gives Rect(10, 20, 110, 70), which
     * computeScreenRect then converts using the target's surface height.
     */
    fun getViewportRect(target: TargetScreenSurface): Rect {
        val baseSurface = getSurface() ?: return Rect()
        val render = baseSurface.getTargetRender(target.screenSurface) ?: return Rect()
        val rect = Rect(
            render.viewportX,
            render.viewportY,
            render.viewportX + render.viewportWidth,
            render.viewportY + render.viewportHeight
        )
        return VideoRenderEngine.computeScreenRect(rect, target.surfaceHeight)
    }

    /**
     * The value is stored before the engine is notified, so getZOrder already returns the new
     * z-order during onWidgetZorderChanged.
     */
    override fun setZOrder(zOrder: Int) {
        setZOrderValue(zOrder)
        VideoRenderEngine.onWidgetZorderChanged(this)
    }

    override fun onDestroy() {
        VideoRenderEngine.removeCachedWidget(this, false)
    }

    fun setVisable(target: TargetScreenSurface, visable: Boolean, incluceEffect: Boolean) {
        LivingLog.debug("BaseWidget", "setVisable target=$target visible=$visable incluceEffect=$incluceEffect  this=$this")
        // Surfaces change only when this block runs on the GL thread, so the call returns before
        // visibility is applied. The live-stream and small-video flags are read when the block
        // runs, not when setVisable is called.
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                getSurface()?.let {
                    it.setVisibleOnTarget(target.screenSurface, visable)
                    if (getShowInLiveStream()) {
                        it.setVisibleOnTarget(VideoRenderEngine.getLiveStreamTarget().getBaseSurface(), visable)
                    }
                    if (getShowInSmallVideo()) {
                        it.setVisibleOnTarget(VideoRenderEngine.getSmallVideoTarget().getBaseSurface(), visable)
                    }
                }


                // getSurfaces returns null unless a subclass overrides it, so includeEffect does
                // nothing for widgets without effect surfaces.
                if (incluceEffect) {
                    var surfaces = getSurfaces()
                    surfaces?.let {
                        it.iterator().forEach { surface ->
                            surface?.setVisibleOnTarget(target.screenSurface, visable)
                            if (getShowInLiveStream()) {
                                surface?.setVisibleOnTarget(VideoRenderEngine.getLiveStreamTarget().getBaseSurface(), visable)
                            }
                            if (getShowInSmallVideo()) {
                                surface?.setVisibleOnTarget(VideoRenderEngine.getSmallVideoTarget().getBaseSurface(), visable)
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Unlike setVisable, this touches only the given surface and never the live-stream or
     * small-video targets, and it skips null effect surfaces.
     */
    open fun setVisableOnTarget(target: BaseSurface?, visable: Boolean, incluceEffect: Boolean) {
        LivingLog.debug("BaseWidget", "setVisibleOnTarget target=$target visible=$visable incluceEffect=$incluceEffect  this=$this")
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                getSurface()?.let {
                    it.setVisibleOnTarget(target, visable)
                }

                if (incluceEffect) {
                    var surfaces = getSurfaces()
                    surfaces?.let {
                        it.iterator().forEach { surface ->
                            if (surface == null) {
                                return@forEach
                            }
                            surface.setVisibleOnTarget(target, visable)
                        }
                    }
                }
            }
        }
    }

    private var layer: Int = 0

    /**
     * Base z-order storage, used only while a subclass keeps the default getZOrderValue and
     * setZOrderValue.
     */
    private var zOrderValue: Int = 0
    protected open fun getZOrderValue(): Int {
        return zOrderValue
    }

    protected open fun setZOrderValue(zOrder: Int) {
        this.zOrderValue = zOrder
    }

    open fun setLayer(layer: Int) {
        this.layer = layer
        VideoRenderEngine.onWidgetZorderChanged(this)
    }

    open fun setVisable(visable: Boolean) {
        this.visible = visable
    }

    override fun getSurfaces(): Array<SourceBaseSurface?>? {
        return null
    }

    /**
     * Passes a RenewSurfaceOnGlThread for this widget straight to runOnGlThread, without first
     * going through postToHandler as the visibility calls do.
     */
    override fun renewSurface() {
        VideoRenderEngine.runOnGlThread(RenewSurfaceOnGlThread(this))
    }

    fun setVisibleOnScreen(target: TargetScreenSurface, visible: Boolean, includeEffect: Boolean) {
        setVisable(target, visible, includeEffect)
    }

    fun getShowInLiveStream(): Boolean {
        return showInLiveStream
    }

    fun getShowInSmallVideo(): Boolean {
        return showInSmallVideo
    }

    /**
     * Only the flag changes here; surfaces are not updated until the next per-target setVisable
     * reads it.
     */
    fun setShowInLiveStream(showInLiveStream: Boolean) {
        this.showInLiveStream = showInLiveStream
    }

    fun setShowInSmallVideo(showInSmallVideo: Boolean) {
        this.showInSmallVideo = showInSmallVideo
    }
}
