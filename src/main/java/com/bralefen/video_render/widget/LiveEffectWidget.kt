/*
 * Groups child widgets under one parent widget so that they draw as separate layers sharing the
 * parent's z-order. Children are kept in a set ordered by layer. Adding or removing a child is
 * posted to the engine handler and then run on the GL thread, so the set change and the screen
 * attach or detach happen together there. Layout changes, start and destroy of the parent are
 * passed on to the children.
 */
package com.bralefen.video_render.widget

import android.app.Activity
import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import java.util.TreeSet

/**
 * 支持设置多个widget的widget，所有添加到其中的widget都是独立layer，根据layer排序，且与本widget使用相同的zorder
 */
open class LiveEffectWidget(renderItemInfo: RenderItemInfo, showInSmallVideo: Boolean, showInLiveStream: Boolean, zOrderValue: Int): LiveWidget(renderItemInfo, showInSmallVideo, showInLiveStream, zOrderValue) {

    private val tag2:String= "LiveEffectWidget"

    /**
     * Children are ordered by layer, lowest first, and equal layers fall back to hashCode. Two
     * distinct widgets with the same layer and the same hashCode therefore count as one, and the
     * second add is ignored.
     */
    protected val widgets= TreeSet<IWidget>(Comparator{
        widget, other ->
        if(widget.layer!=other.layer){
            widget.layer.compareTo(other.layer)
        }else{
            widget.hashCode().compareTo(other.hashCode())
        }
    })

    fun addWidget(widget:IWidget,screen:TargetScreenSurface){
        LivingLog.logStack(tag2,"addWidget $widget, $screen",Exception("log"))
        // The child takes the parent's current z-order before it is queued; later setZOrder calls
        // update every child already in the set.
        widget.zOrder = getZOrderValue()
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                widgets.add(widget)
                VideoRenderEngine.addWidgetToScreen(screen,widget,getViewportRect(screen),resolveDisplayMode(screen))
            }
        }
    }

    fun addWidgetWithLayout(widget:IWidget,screen:TargetScreenSurface,layout:Rect,mode:DisplayMode){
        LivingLog.logStack(tag2,"addWidget $widget, $screen $layout, $mode",Exception("log"))
        widget.zOrder = getZOrderValue()
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                widgets.add(widget)
                VideoRenderEngine.addWidgetToScreen(screen,widget,layout,mode)
            }
        }
    }

    fun removeAllWidgets(clearWidgets:Boolean){
        LivingLog.logStack(tag2,"removeAllWidget $clearWidgets",Exception("log"))
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                // The loop iterates a copy because the set may be cleared first; clearWidgets is
                // also passed on to the engine.
                val widgetsTemp=TreeSet<IWidget>(widgets)
                if(clearWidgets){
                    widgets.clear()
                }
                for(widget in widgetsTemp){
                    VideoRenderEngine.removeWidgetFromAll(widget,clearWidgets){}
                }
            }
        }
    }

    override fun setZOrder(zOrder: Int) {
        super.setZOrder(zOrder)
        for(widget in widgets){
            widget.zOrder=zOrder
        }
    }

    fun removeWidget(widget:IWidget,removeFromSet:Boolean=true){
        LivingLog.logStack(tag2,"removeWidget $widget, $removeFromSet",Exception("log"))
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                if (removeFromSet) {
                    widgets.remove(widget)
                }
                VideoRenderEngine.removeWidgetFromAll(widget,removeFromSet){}
            }
        }
    }

    override fun getSurfaces(): Array<SourceBaseSurface?>? {
        // Surfaces come back in layer order, with one slot per child; a slot is null when that
        // child has no surface.
        val surfaces=widgets.toTypedArray()
        val arrOfNulls = arrayOfNulls<SourceBaseSurface>(widgets.size)
        for(i in 0 until arrOfNulls.size){
            arrOfNulls[i]=surfaces[i].surface
        }
        return arrOfNulls
    }

    open fun setActivity2(activity: Activity){
        container.activity=activity
    }

    override fun onLayoutChanged(targetScreenSurface: TargetScreenSurface, viewLayout: Rect, mode: DisplayMode) {
        for(widget in widgets){
            // Children with a fixed layout keep their own rect; only the others follow the
            // parent's new layout and display mode.
            if(!widget.isLayoutFixed()){
                VideoRenderEngine.changeWidgetLayoutAndDisplayMode(widget,viewLayout,targetScreenSurface,mode)
            }
        }
        super.onLayoutChanged(targetScreenSurface, viewLayout, mode)
    }

    override fun onStart() {
        super.onStart()
        for(widget in widgets){
            // Starting the parent releases each child's resources, while the children stay in the
            // set.
            widget.release()
        }
    }

    override fun release() {
        super.release()
    }

    override fun onDestroy() {
        removeAllWidgets(true)
        super.onDestroy()
    }
}
