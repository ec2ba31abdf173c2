/*
 * Base for a render target that holds the widgets drawn onto one surface, kept in a TreeSet
 * ordered by z-order, then sub z-order, then hash code. Subclasses supply the surface and apply
 * the order to it in processZorder, which resortWidget calls after rebuilding the set. The
 * optional gradient background is created and released only inside runOnGlThread blocks, and it is
 * pinned beneath the target surface's other renders.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget
import com.bribenor.BackgroundBaseRender
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import java.util.Comparator
import java.util.TreeSet

abstract class TargetBaseSurface {

    companion object {
        private fun compareWidgets(widget1: IWidget, widget2: IWidget): Int {
            // Hash code breaks ties so that two widgets with equal orders are not merged as
            // duplicates by the TreeSet. For example, z 1 with sub 0 sorts before z 1 with sub 2.
            return if (widget1.getZOrder() != widget2.getZOrder()) widget1.getZOrder().compareTo(widget2.getZOrder())
            else if (widget1.getSubZOrder() != widget2.getSubZOrder()) widget1.getSubZOrder().compareTo(widget2.getSubZOrder())
            else widget1.hashCode().compareTo(widget2.hashCode())
        }
    }

    private val widgetComparator = Comparator<IWidget> { w1, w2 -> compareWidgets(w1, w2) }
    val widgets = TreeSet<IWidget>(widgetComparator)

    var backgroundRender: BackgroundBaseRender? = null

    abstract  fun getSurface(): BaseSurface?

    fun getBaseSurface(): BaseSurface? = getSurface()

    fun getBaseRender(): BaseRender? = backgroundRender
    abstract fun processZorder()

    fun containsWidget(widget: IWidget): Boolean {
        widgets.forEach {
            if (it.hashCode() == widget.hashCode()) return true
        }
        return false
    }

    fun resortWidget(widget: IWidget) {
        if (containsWidget(widget)) {
            // Copying out and re-adding re-sorts widgets whose order values changed after
            // insertion, because a TreeSet only places an element when it is added.
            val tList = widgets.sortedWith(widgetComparator)
            widgets.clear()
            widgets.addAll(tList)
            processZorder()
        }
    }

    private fun releaseBackgroundRender() {
        backgroundRender?.release()
        backgroundRender = null
    }

    fun removeBackgroundGradient() {
        VideoRenderEngine.runOnGlThread { releaseBackgroundRender() }
    }

    fun setBackgroundGradient(colors: IntArray, pointsAndColors: FloatArray) {
        VideoRenderEngine.runOnGlThread {
            // Any earlier background is released first, so at most one gradient render is kept per
            // target.
            releaseBackgroundRender()

            val targetSurface = getSurface() ?: return@runOnGlThread

            backgroundRender = VideoRenderEngine.glRenderer.addBaseRender(
                BackgroundBaseRender(pointsAndColors), targetSurface, false
            ) as BackgroundBaseRender?

            backgroundRender?.run {
                targetSurface.setSourceRenderZOrderAtTheBottom(this)
                if (targetSurface.surfaceWidth > 0 && targetSurface.surfaceHeight > 0) {
                    setViewport(BaseRender.DisplayMode.FULL, 0, 0, targetSurface.surfaceWidth ,
                            targetSurface.surfaceHeight)
                }
            }
        }
    }
}
