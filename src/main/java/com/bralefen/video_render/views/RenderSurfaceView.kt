/*
 * Hosts a render-engine screen surface inside a SurfaceView and keeps the engine told of its size
 * and lifecycle. On non-emulator devices construction creates the engine surface and registers
 * SurfaceCallback, which hands the holder to the engine when it is created and clears it when it
 * is destroyed. Sizes arrive from the measured size at construction, from every layout change and
 * from surfaceChanged. Detaching destroys the engine surface, and a later attach recreates it for
 * the same target.
 */
package com.bralefen.video_render.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.utils.RenderUtils
import com.bribenor.BaseGLRenderer

/**
 * desc   : surface渲染
 */
open class RenderSurfaceView : SurfaceView {
    /**
     * Holds this view; it is added to the holder only in the non-emulator branch of init.
     */
    private var surfaceCallback = SurfaceCallback(this)

    private val targetSurface: TargetScreenSurface
    /**
     * Becomes false once the view is detached, telling onAttachedToWindow that the engine surface
     * must be recreated.
     */
    private var initialAttach: Boolean

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    init {
        // On the emulator the target is built directly, so no engine texture is created and no
        // holder callback is registered.
        if (RenderUtils.isEmulator()) {
            //模拟器
            targetSurface = TargetScreenSurface("surfaceview-" + id)
        } else {
            //不是模拟器
            this.holder.addCallback(surfaceCallback)
            targetSurface = VideoRenderEngine.createScreenSurfaceTextureDefault(
                "surfaceview-" + id,
                object : BaseGLRenderer.ScreenSurfaceListener {
                    override fun onScreenSurfaceChanged(width: Int, height: Int) {
                    }

                    override fun onScreenSurfaceCreated() {
                    }

                    override fun onScreenSurfaceDrawnFirst() {
                    }
                })
            targetSurface.mirrorEnabled = true
        }
        initialAttach = true

        // Runs before any measure pass, so the first size sent is normally 0 by 0; the layout
        // listener added here supplies the real size.
        updateSurfaceSize()
    }

    /**
     * View 尺寸发生了变化
     */
    private fun onLayoutChanged(
        renderSurfaceView: RenderSurfaceView,
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        LivingLog.log("RenderView", "addOnLayoutChangeListener " + right + "-" + left + "  " + bottom + "-" + top)
        // Size comes from the new bounds: left 0, right 1080, top 0, bottom 1920 gives 1080 by
        // 1920.
        VideoRenderEngine.setScreenSurfaceSize(renderSurfaceView.targetSurface, right - left, bottom - top)
    }

    /**
     * 更新 surface 尺寸大小
     */
    fun updateSurfaceSize() {
        LivingLog.log(
            "RenderView",
            measuredWidth.toString() + "-" + measuredHeight + " : " + width + "-" + height
        )
        VideoRenderEngine.setScreenSurfaceSize(targetSurface, this.measuredWidth, this.measuredHeight)

        // Each call adds another listener alongside any added before.
        this.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    /**
     * 获取当前 SurfaceView 的大小
     */
    fun getSurfaceRect(): Rect {
        return Rect(0, 0, width, height)
    }

    fun getTargetSurface(): TargetScreenSurface {
        return targetSurface
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach is skipped because init already created the engine surface.
        if (initialAttach) {
            return
        }
        VideoRenderEngine.recreateScreenSurfaceTexture(
            targetSurface,
            object : BaseGLRenderer.ScreenSurfaceListener {
                override fun onScreenSurfaceChanged(width: Int, height: Int) {}
                override fun onScreenSurfaceCreated() {}
                override fun onScreenSurfaceDrawnFirst() {}
            })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoRenderEngine.destroyScreenSurfaceTexture(targetSurface)
        initialAttach = false
    }
}
