/*
 * Hosts a render-engine screen surface inside a non-opaque TextureView, working like
 * RenderSurfaceView but with TextureCallback in place of a holder callback. On non-emulator
 * devices construction creates the engine surface and installs TextureCallback, which passes the
 * SurfaceTexture and its size to the engine. Layout changes also push the view size; detaching
 * destroys the engine surface and a later attach recreates it. setRendering switches the target's
 * mirror flag.
 */
package com.bralefen.video_render.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.utils.RenderUtils
import com.bribenor.BaseGLRenderer

/**
 * desc   : TextureView 渲染
 */
open class RenderTextureView : TextureView {
    private var textureCallback = TextureCallback(this)
    private val targetSurface: TargetScreenSurface
    private var initialAttach: Boolean

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    init {
        // Lets content beneath show through wherever the rendered frame is transparent.
        isOpaque = false
        // The emulator branch installs no SurfaceTextureListener, so the engine never receives a
        // SurfaceTexture from this view.
        if (RenderUtils.isEmulator()) {
            //模拟器
            targetSurface = TargetScreenSurface("RenderTextureView-" + id)
        } else {
            //不是模拟器
            surfaceTextureListener = textureCallback
            targetSurface = VideoRenderEngine.createScreenSurfaceTextureDefault(
                "RenderTextureView-" + id,
                object : BaseGLRenderer.ScreenSurfaceListener {
                    override fun onScreenSurfaceChanged(width: Int, height: Int) {
                    }

                    override fun onScreenSurfaceCreated() {
                    }

                    override fun onScreenSurfaceDrawnFirst() {
                    }
                })
        }
        // Marks the engine surface as already created, so the first onAttachedToWindow does not
        // recreate it.
        initialAttach = true

        // measuredWidth and measuredHeight are normally 0 here, so real sizes arrive through the
        // layout listener and TextureCallback.
        updateSurfaceSize()
    }

    /**
     * View 尺寸发生了变化
     */
    private fun onLayoutChanged(
        renderTextureView: RenderTextureView,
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
        // Size comes from the new bounds: left 100, right 500 gives width 400.
        VideoRenderEngine.setScreenSurfaceSize(renderTextureView.targetSurface, right - left, bottom - top)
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

        // Every call registers one more listener next to earlier ones.
        this.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(this, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    /**
     * 获取当前 TextureView 的大小
     */
    fun getSurfaceRect(): Rect {
        // Uses the laid-out width and height, both 0 before the first layout.
        return Rect(0, 0, width, height)
    }

    fun getTargetSurface(): TargetScreenSurface {
        return targetSurface
    }

    fun setRendering(isRendering: Boolean) {
        // Only setRendering writes mirrorEnabled on this target; init leaves it as constructed.
        targetSurface.mirrorEnabled = isRendering
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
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
        // Makes the next attach take the recreate path in onAttachedToWindow.
        initialAttach = false
    }
}
