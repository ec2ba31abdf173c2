/*
 * Places widget surfaces on an on-screen render target and, when mirroring is on, also onto the
 * live-stream and small-video targets. addWidget and renewWidgetSurface link a widget's
 * SourceBaseSurface to each target through ensureBaseRender. applyViewport then sets the widget's
 * rectangle on every target, and processZorder restacks the surfaces. Screen size is cached in
 * surfaceWidth/surfaceHeight, read lazily from screenSurface and overwritten by
 * onSurfaceSizeChanged, which lays widgets out again on the GL thread. Removal either releases
 * only the screen render links or destroys the widget outright, and a target left with no widgets
 * redraws its background.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.widget.IWidget
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.SourceBaseSurface
import java.util.TreeSet
import kotlin.math.max

class TargetScreenSurface(name: String) : TargetBaseSurface() {
    var name: String = name
        private set

    val tag = "TargetScreen-$name"

    var mirrorEnabled = false
    var background: Any? = null

    var screenSurface: BaseSurface? = null
        set(value) {
            // Assigning a non-null surface also sets its clear color to black with a tiny nonzero
            // alpha; assigning null only clears the field.
            field = value
            value?.setBackgroundColor(0f, 0f, 0f, 0.00000001f)
        }

    /**
     * Cached size, where -1 means not read yet, so getWidth/getHeight fetch it from screenSurface
     * on first use.
     */
    var surfaceWidth: Int = -1
        private set

    var surfaceHeight: Int = -1
        private set

    val bounds: Rect get() = Rect(0, 0, getWidth(), getHeight())

    /**
     * Returns 0 when no screenSurface is set. Otherwise it returns the cached width clamped to at
     * least 1, so a still-negative size from the surface is logged and yields 1.
     */
    fun getWidth(): Int {
        if (screenSurface == null) {
            Log.e(tag, "getWidth screenSurface == null", Exception("error"))
            return 0
        }

        if (surfaceWidth < 0) {
            surfaceWidth = screenSurface!!.surfaceWidth
        }
        if (surfaceWidth < 0)
            Log.e(tag, "getWidth=$surfaceWidth", Exception("error"))

        return max(surfaceWidth, 1)
    }

    /**
     * Follows the same rules as getWidth, for the height.
     */
    fun getHeight(): Int {
        if (screenSurface == null) {
            Log.e(tag, "getWidth screenSurface == null", Exception("error"))
            return 0
        }
        if (surfaceHeight < 0) {
            surfaceHeight = screenSurface!!.surfaceHeight
        }
        if (surfaceHeight < 0)
            Log.e(tag, "getHeight=$surfaceHeight", Exception("error"))
        return max(surfaceHeight, 1)
    }

    override fun getSurface(): BaseSurface? {
        return screenSurface
    }

    /**
     * Raises each widget's surface on the screen target one after another, in the iteration order
     * of widgets; widgets without a surface are skipped.
     */
    override fun processZorder() {
        LivingLog.debug(tag, "processZorder------------begin")
        for (w in widgets) {
            LivingLog.debug(tag, "processZorder zoder=${w.getZOrder()} sub=${w.getSubZOrder()} $w")
            val s = w.surface ?: continue
            s.setZOrderAtTheTopOfTarget(screenSurface)
        }
        LivingLog.debug(tag, "processZorder------------end")
    }

    /**
     * Creates a render link from the widget surface to target only when none exists, so repeated
     * calls add no duplicates. A null target, such as an unset screenSurface, does nothing.
     */
    private fun ensureBaseRender(widgetSurface: SourceBaseSurface, target: BaseSurface?, widget: IWidget) {
        if (target == null) {
            return
        }
        if (widgetSurface.getTargetRender(target) == null) {
            VideoRenderEngine.glRenderer.addBaseRender(widgetSurface, target, widget.isTransparent())
        }
    }

    /**
     * The rect is applied to the screen in screen pixels first, and mirror targets get a mapped
     * copy. onLayout is called last, after every viewport is set.
     */
    private fun applyViewport(widget: IWidget, widgetSurface: SourceBaseSurface, rect: Rect, displayMode: DisplayMode) {
        widgetSurface.setViewportOnTarget(screenSurface, VideoRenderEngine.toRenderDisplayMode(displayMode), rect.left, rect.top, rect.width(), rect.height())

        if (mirrorEnabled) {
            if (widget.showInLive()) {
                if (widget.followLayoutInLive()) {
                    // map the screen rect into the live stream's coordinates
                    val width = getWidth()
                    val height = getHeight()

                    val targetWidth = VideoRenderEngine.liveWidth
                    val targetHeight = VideoRenderEngine.liveHeight

                    val scaleX = width.toFloat() / targetWidth
                    val heightF = height.toFloat()
                    val targetHeightF = targetHeight.toFloat()
                    var scaleY = heightF / targetHeightF

                    // FIT uses the horizontal scale for both axes when the rect's bottom still
                    // fits inside the target at the vertical scale. CLIP takes the larger scale so
                    // the content covers the target.
                    if (displayMode == DisplayMode.FIT) {
                        if (rect.bottom / scaleY < targetHeightF) {
                            scaleY = scaleX
                        }
                    } else if (displayMode == DisplayMode.CLIP) {
                        scaleY = max(scaleX, scaleY)
                    }

                    val outH = (rect.height() / scaleY + 0.5f).toInt()
                    // This equals rect.top/scaleY minus half the extra height the screen has at
                    // that scale. Example: screen 1080x2340, live 720x1280, FIT, rect
                    // (0,0,1080,540). scaleX is 1.5, and 540/1.83 < 1280, so scaleY becomes 1.5.
                    // Then outH is 360 and outY is 1280-(1560-140) = -140, with outX 0 and outW
                    // 720.
                    val outY = targetHeight - ((height - rect.top) / scaleY - (heightF / scaleY - targetHeightF) / 2).toInt()

                    val outX = (rect.left / scaleX).toInt()
                    val outW = (rect.width() / scaleX + 0.5f).toInt()

                    widgetSurface.setViewportOnTarget(VideoRenderEngine.glRenderer.liveBaseSurface,
                            VideoRenderEngine.toRenderDisplayMode(displayMode),
                            outX, outY, outW, outH)
                } else {
                    // Widgets that do not follow the layout fill the whole live frame.
                    widgetSurface.setViewportOnTarget(VideoRenderEngine.glRenderer.liveBaseSurface,
                            VideoRenderEngine.toRenderDisplayMode(displayMode),
                            0, 0, VideoRenderEngine.liveWidth, VideoRenderEngine.liveHeight)
                }

            }

            if (widget.showInSmallVideo()) {
                // map the screen rect into the small video's coordinates
                val width = getWidth()
                val height = getHeight()

                // The screen's shape picks the small-video dimensions; the mapping below matches
                // the live one.
                val portrait = width < height
                val targetWidth = VideoRenderEngine.getSmallVideoWidth(portrait)
                val targetHeight = VideoRenderEngine.getSmallVideoHeight(portrait)

                val scaleX = width.toFloat() / targetWidth
                val heightF = height.toFloat()
                val targetHeightF = targetHeight.toFloat()
                var scaleY = heightF / targetHeightF

                if (displayMode == DisplayMode.FIT) {
                    if (rect.bottom / scaleY < targetHeightF) {
                        scaleY = scaleX
                    }
                } else if (displayMode == DisplayMode.CLIP) {
                    scaleY = max(scaleX, scaleY)
                }

                val outH = (rect.height() / scaleY + 0.5f).toInt()
                val outY = targetHeight - ((height - rect.top) / scaleY - (heightF / scaleY - targetHeightF) / 2).toInt()

                val outX = (rect.left / scaleX).toInt()
                val outW = (rect.width() / scaleX + 0.5f).toInt()

                widgetSurface.setViewportOnTarget(VideoRenderEngine.glRenderer.localBaseSurface,
                        VideoRenderEngine.toRenderDisplayMode(displayMode),
                        outX, outY, outW, outH)
            }
        }

        widget.onLayout(this, VideoRenderEngine.computeScreenRect(rect, getHeight()), displayMode)
    }

    fun addWidget(widget: IWidget, location: Rect, displayMode: DisplayMode) {
        LivingLog.info(tag, "addWidget $widget $location $displayMode  -- $widgets")

        // A widget already held here that has a surface only gets a new layout, with no new render
        // links, z-order pass or onAttached.
        if (widgets.contains(widget)) {
            val widgetSurface = widget.surface
            if (widgetSurface != null) {
                applyViewport(widget, widgetSurface, location, displayMode)
                return
            }
        }

        widgets.add(widget)

        var widgetSurface = widget.surface
        if (widgetSurface == null) {
            if (!widget.create()) {
                return
            }
            widgetSurface = widget.surface ?: return
        }

        LivingLog.info(tag, "addWidget $widget addBaseRender $widgetSurface")

        // Links to every target are made before applyViewport sets viewports on those same
        // targets.
        ensureBaseRender(widgetSurface, screenSurface, widget)

        if (mirrorEnabled) {
            if (widget.showInLive()) {
                ensureBaseRender(widgetSurface, VideoRenderEngine.glRenderer.liveBaseSurface, widget)
            }

            if (widget.showInSmallVideo()) {
                ensureBaseRender(widgetSurface, VideoRenderEngine.glRenderer.localBaseSurface, widget)
            }
        }

        applyViewport(widget, widgetSurface, location, displayMode)

        // Restacking runs after the new surface is linked so it joins the order, and onAttached
        // comes last.
        processZorder()

        widget.onAttached(this)
    }

    /**
     * Rebuilds a widget's surface while keeping its previous screen visibility and viewport.
     * Returns false if the widget is not held here or no surface exists afterwards.
     */
    fun renewWidgetSurface(widget: IWidget, forceRemove: Boolean): Boolean {
        if (!widgets.contains(widget)) {
            LivingLog.info(tag, "renewSurface $widget  not in mWidgets=$widgets mWidgets.size=${widgets.size}")
            return false
        }

        val widgetSurface: SourceBaseSurface? = widget.surface

        var render: BaseRender? = null
        val visible: Boolean
        val rect: Rect
        if (widgetSurface == null) {
            Log.e(tag,"renewSurface $widget  getSurface=null $this")
            visible = true
        } else {
            try {
                render = widgetSurface.getTargetRender(screenSurface)
            } catch (e: Exception) {
            }
            // With forceRemove the current surface is kept rather than re-created, and it is shown
            // whatever its earlier visibility. Otherwise visibility is copied from the old render
            // (true when there was none) before the surface is destroyed.
            if (forceRemove) {
                visible = true
            } else {
                visible = !(render != null && !render.isVisible);
                widget.destroySurface()
            }
        }
        // The old viewport becomes a Rect by adding width and height to its origin, e.g. x 10, y
        // 20, 300x200 gives (10,20,310,220). With no old render an empty Rect is made, but it is
        // never applied.
        if (render != null)
            rect = Rect(render.viewportX, render.viewportY,
                    render.viewportX + render.viewportWidth, render.viewportY + render.viewportHeight)
        else
            rect = Rect();
        if (!forceRemove) {
            val create = widget.create()
            LivingLog.info(tag, "$widget create = $create")
            if (!create)
                return false
        }
        val s = widget.surface ?: return false

        LivingLog.info(tag, "addWidget $widget addBaseRender $s")

        ensureBaseRender(s, screenSurface, widget)

        s.setVisibleOnTarget(screenSurface, visible)
        if (mirrorEnabled) {
            if (widget.showInLive()) {
                ensureBaseRender(s, VideoRenderEngine.glRenderer.liveBaseSurface, widget)
            }
            if (widget.showInSmallVideo()) {
                ensureBaseRender(s, VideoRenderEngine.glRenderer.localBaseSurface, widget)
            }
        }

        // The viewport is restored only when an old render was found, using that render's stored
        // display mode.
        if (render != null) {
            applyViewport(widget, s, rect, VideoRenderEngine.toDisplayMode(render.displayMode))
        }
        processZorder()

        return true
    }

    /**
     * With destroy, onDestroy runs while the widget is still listed, then its surface is destroyed
     * and released. Without it, only the links from its current and previous surfaces to the
     * screen are released, and mirror links and the surface stay.
     */
    fun removeWidget(widget: IWidget, destroy: Boolean) {
        LivingLog.trace(tag, "removeWidget $destroy $widget -- $widgets", Exception("log"))

        if (!widgets.contains(widget)) {
            LivingLog.debug(tag, "removeWidget not exist. return")
            return
        }

        if (destroy) {
            widget.onDestroy()
        }
        widgets.remove(widget)

        if (destroy) {
            widget.destroySurface()
            widget.release()
        } else {
            val widgetSurface = widget.surface
            LivingLog.debug(tag, "removeWidget $destroy $widgetSurface ")
            if (widgetSurface != null) {
                widgetSurface.getTargetRender(screenSurface)?.release()
            }

            val preSurfaces = widget.getPreSurfaces()
            if (preSurfaces != null) {
                for (surface in preSurfaces) {
                    if (surface == null)
                        continue
                    surface.getTargetRender(screenSurface)?.release()
                }
            }
        }

        // Once no widgets remain, the background is drawn in their place.
        if (widgets.isEmpty())
            postBackgroundDraw()
    }

    fun removeAllWidgets(destroy: Boolean) {
        LivingLog.debug(tag, "removeAllWidget $destroy")
        // Iterates over a sorted TreeSet copy because removeWidget changes widgets during the
        // loop.
        val list = TreeSet(widgets)
        for (widget in list) {
            removeWidget(widget, destroy)
            // On destroy the widget is also dropped from the live and small-video targets' lists,
            // since its surface is gone.
            if (destroy) {
                if (widget.showInSmallVideo())
                    VideoRenderEngine.smallVideoSurface.widgets.remove(widget)
                if (widget.showInLive())
                    VideoRenderEngine.liveSurface.widgets.remove(widget)
            }
        }

        // Draws the background even if removeWidget already posted a draw when the list became
        // empty.
        postBackgroundDraw()
    }

    fun changeWidgetLayout(widget: IWidget, location: Rect, displayMode: DisplayMode) {
        if (!widgets.contains(widget)) {
            LivingLog.info(tag, "changeWidgetLayout $widget $location $displayMode  not in $this")
            return
        }

        val widgetSurface = widget.surface ?: return
        LivingLog.info(tag, "changeWidgetLayout $widget $location $displayMode $widgetSurface")
        applyViewport(widget, widgetSurface, location, displayMode)
    }

    fun changeWidgetLayout(widget: IWidget, location: Rect) {
        changeWidgetLayout(widget, location, widget.getDisplayMode(this))
    }

    fun changeWidgetLayoutAndDisplayMode(widget: IWidget, location: Rect, layout: Rect, displayMode: DisplayMode) {
        // Delegates to changeWidgetLayout with location and displayMode.
        changeWidgetLayout(widget, location, displayMode)
    }

    fun changeWidgetLayoutAndDisplayModeAt(widget: IWidget, location: Rect, layout: Rect, displayMode: DisplayMode, index: Int) {
        // The z-order changes only for a widget already held here, and only after its layout is
        // applied.
        if (widgets.contains(widget)) {
            changeWidgetLayout(widget, location, displayMode)
            widget.changeZorder(index)
        }
    }

    fun checkWidget(widget: IWidget): Boolean = widgets.contains(widget)

    fun onSurfaceSetSuccess() {
        // Sends onAttached again to every held widget once the screen surface is ready.
        attachWidgets()
    }

    fun snapScreen(listener: VideoRenderEngine.IScreenshotListener) {
        SnapScreenTask(this, listener).invoke()
    }

    fun attachWidgets() {
        val iterator = widgets.iterator()
        while (iterator.hasNext()) {
            val w = iterator.next()
            w.onAttached(this)
        }
    }

    fun onSurfaceSizeChanged(newWidth: Int, newHeight: Int) {
        LivingLog.debug(tag, "onSurfaceSizeChanged $newWidth $newHeight")
        // Zero sizes are ignored.
        if (newWidth == 0 || newHeight == 0) {
            return
        }

        // Read before the cache is overwritten, so this holds the old height. Each viewport keeps
        // its distance from the bottom edge: old height 1920, viewportY 1500 and new height 1800
        // give top 1380.
        val screenHeight = getHeight()
        surfaceWidth = newWidth
        surfaceHeight = newHeight

        // The cached size is already updated, so applyViewport maps with the new size. A widget
        // whose onTargetSizeChanged returns true stops the loop, leaving later widgets as they
        // were. Widgets with no render or an empty viewport are skipped.
        VideoRenderEngine.runOnGlThread {
            for (widget in widgets) {
                if (widget.onTargetSizeChanged(this, newWidth, newHeight)) {
                    break
                }

                val widgetSurface = widget.surface ?: continue
                val render = widgetSurface.getTargetRender(screenSurface) ?: continue

                if (render.viewportWidth == 0 || render.viewportHeight == 0) {
                    continue
                }

                val top = newHeight - (screenHeight - render.viewportY)
                val rect = Rect(render.viewportX, top, render.viewportX + render.viewportWidth, top + render.viewportHeight)
                applyViewport(widget, widgetSurface, rect, VideoRenderEngine.toDisplayMode(render.displayMode))
            }
        }
    }

    fun postBackgroundDraw() {
        // Runs on VideoRenderEngine.handler, not on the caller's thread.
        VideoRenderEngine.handler.post { VideoRenderEngine.glRenderer.drawScreenBaseSurfaceWithBackgroundColor(background) }
    }

    override fun toString(): String {
        // The tag carries the name, so logs that print this target show which screen it is.
        return tag
    }
}
