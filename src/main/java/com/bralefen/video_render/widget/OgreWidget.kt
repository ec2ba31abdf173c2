/*
 * Wraps an offscreen Ogre surface texture as a render-engine widget and lets callers create and
 * destroy Ogre layers on it. create must run first: it builds the surface at a size chosen by
 * type, and until then createLayer returns null and destroyLayer does nothing. Frame-available
 * callbacks from the surface are passed on to frameListener. Viewport changes and tryDestroy are
 * queued onto the GL thread through VideoRenderEngine. tryDestroy removes the widget only once the
 * surface reports no layers. onDestroy tears down the tracked layers before releasing the surface,
 * while release frees only the surface.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Log

import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.ogre.BaseOgreLayer
import com.bralefen.video_render.widget.ogre.OgreSurfaceTexture
import com.mediatools.ogre.base.MTOgreBaseLayer
import com.mediatools.ogre.base.MTOgreBaseListener
import com.bribenor.EngineSurfaceTextureBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SurfaceTextureBaseSurface

/**
 * zOrder is stored in zOrder10 and returned by getZOrderValue, and type fixes the surface size
 * chosen in create.
 */
class OgreWidget(zOrder: Int, private val type: Type) :
    BaseWidget(true, false, true) {
    enum class Type {
        PORTRAIT,
        LANDSCAPE,
        VIRTUAL_SQUARE,
    }

    interface OgreWidgetUpdateFrameListener {
        fun onFrameUpdate()
    }

    interface DestroyListener {
        fun onDestroyResult(success: Boolean)
    }

    /**
     * Invoked from the surface's onFrameAvailable callback; while null, frame updates are dropped.
     */
    var frameListener: OgreWidgetUpdateFrameListener? = null

    /**
     * Null before create and after release or onDestroy; every layer call goes through it.
     */
    private var surface: EngineSurfaceTextureBaseSurface? = null
    val engineSurface: EngineSurfaceTextureBaseSurface?
        get() = surface

    private val tag = "OgreWidget"
    private val shortSide = 720
    private val longSide = 1280
    /**
     * onDestroy copies this set before destroying the layers in it.
     */
    val layers: HashSet<BaseOgreLayer> = HashSet()

    // 3D 虚拟屏幕视口（手动指定位置与宽高）
    @Volatile
    private var virtual3D: Boolean = false

    // 3D 虚拟屏幕视口的位置与宽高
    @Volatile
    private var viewLeft: Int = 0

    @Volatile
    private var viewTop: Int = 0

    @Volatile
    private var viewWidth: Int = 0

    @Volatile
    private var viewHeight: Int = 0

    /**
     * Maps the three supported layer types to the names the surface accepts. Any other type is
     * logged with a stack trace and returns null without touching the surface. Null is also
     * returned when surface is null or the surface's own call yields null.
     */
    fun createLayer(layerType: BaseOgreLayer.LayerType, config: String, listener: MTOgreBaseListener?): MTOgreBaseLayer? {
        LivingLog.debug(tag, "createLayer $layerType $surface")
        val layerName = when (layerType) {
            BaseOgreLayer.LayerType.LAYER_GESTURE -> "LAYER_GESTURE"
            BaseOgreLayer.LayerType.Layer_CARTOON -> "LAYER_CARTOON"
            BaseOgreLayer.LayerType.Layer_3D_GIFT -> "LAYER_GIFT_SKELETAL_ANIME"
            else -> {
                Log.e(tag, "Notsupport create $layerType", NotImplementedError("log"))
                return null
            }
        }
        val res = surface?.createOgreBaseLayer(layerName, config, listener)
        LivingLog.debug(tag, "$surface createLayer = $res")
        if (res == null) {
            LivingLog.d(tag, "createLayer ERROR", Exception("log"))
        }
        return res
    }

    fun destroyLayer(layer: MTOgreBaseLayer) {
        LivingLog.debug(tag, "createLayer $layer")
        surface?.destroyOgreBaseLayer(layer)
    }

    fun setVirtual3DTexsureViewPort(
        left: Int,
        top: Int,
        width: Int,
        height: Int,
        virtual3D: Boolean,
        targetScreenSurface: TargetScreenSurface,
    ) {
        // The fields are written on the GL thread and marked @Volatile, so reads from other
        // threads see the latest viewport.
        VideoRenderEngine.runOnGlThread {
            this.virtual3D = virtual3D
            if (this.virtual3D) {
                viewLeft = left
                viewTop = top
                viewWidth = width
                viewHeight = height
                // For example, left 100, top 50, width 400 and height 300 give Rect(100, 50, 500,
                // 350).
                VideoRenderEngine.changeWidgetLayout(
                    this,
                    Rect(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight),
                    targetScreenSurface,
                )
            } else {
                // When virtual3D is off, the stored viewport values are left as they were, and the
                // widget fills the target surface's bounds.
                VideoRenderEngine.changeWidgetLayout(this, targetScreenSurface.bounds, targetScreenSurface)
            }
        }
    }

    fun tryDestroy(listener: DestroyListener) {
        // The call is posted to the handler first and then moved to the GL thread, so the layer
        // count is read there and the listener is called on the GL thread.
        VideoRenderEngine.postToHandler {
            // 切换到 gl 线程
            VideoRenderEngine.runOnGlThread {
                val surface = this.engineSurface
                LivingLog.debug(tag, "tryDestroy $surface ${surface?.layersSize}")
                // A missing surface counts as already destroyed, so the listener gets true. A
                // surface that still holds layers gives false and keeps the widget in place.
                var ret = surface == null
                if (surface != null && surface.layersSize == 0) {
                    // 现在 surface 没有 layers 了，可以释放掉
                    VideoRenderEngine.removeWidget(this, true)
                    ret = true
                }
                listener.onDestroyResult(ret)
            }
        }
    }

    override fun create(): Boolean {
        super.create()
        val width: Int
        val height: Int
        // PORTRAIT gives 720x1280 and LANDSCAPE gives 1280x720, while VIRTUAL_SQUARE keeps the
        // long side as its height.
        when (this.type) {
            Type.PORTRAIT -> {
                width = shortSide
                height = longSide
            }

            Type.LANDSCAPE -> {
                width = longSide
                height = shortSide
            }

            Type.VIRTUAL_SQUARE -> {
                width = 1504
                height = longSide
            }
        }
        this.surface = OgreSurfaceTexture(width, height, VideoRenderEngine.getEngineRenderer())
        val r = this.surface!!.init(null, object : SurfaceTextureBaseSurface.SurfaceTextureListener {
            override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture?) {
                LivingLog.debug(tag, "onSurfaceTextureCreated")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
                LivingLog.debug(tag, "onSurfaceTextureDestroyed")
                return true
            }

            override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture?) {
                // do nothing
            }

            override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
                frameListener?.onFrameUpdate()
            }
        })
        LivingLog.debug(tag, "create = $r")
        // A negative result from init means failure, and it is only logged here.
        if (r < 0) {
            // 初始化失败
            Log.e(tag, "init failed $r")
        }
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return this.surface
    }

    override fun release() {
        // Returns early once the surface has been released, so a second call does nothing.
        val surface = this.surface ?: return
        VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
        this.surface = null
    }

    override fun onDestroy() {
        // The layers are copied and the set is cleared before any destroy call, so a layer's
        // destroy can change layers without disturbing this loop.
        val removeLayers = HashSet(layers)
        layers.clear()
        for (layer in removeLayers) {
            layer.destroy()
        }
        VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
        surface = null

        super.onDestroy()
    }

    /**
     * Set from the constructor argument and changed only through setZOrderValue.
     */
    private var zOrder10: Int = zOrder

    override fun getZOrderValue(): Int = zOrder10

    override fun setZOrderValue(zOrder: Int) {
        zOrder10 = zOrder
    }
}
