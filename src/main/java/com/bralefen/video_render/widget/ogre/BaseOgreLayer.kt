/*
 * Owns one layer created by an OgreWidget and ties its life to that widget. Adding and removing
 * both go through postToHandler and then runOnGlThread, so widget.layers and the layer object are
 * changed only on the GL thread.
 */
package com.bralefen.video_render.widget.ogre

import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.mediatools.ogre.base.MTOgreBaseLayer
import com.mediatools.ogre.base.MTOgreBaseListener

open class BaseOgreLayer(val layerType: LayerType) {
    enum class LayerType {
        LAYER_GESTURE, Layer_3D_GIFT, Layer_CARTOON
    }

    private val logTag = "BaseOgreLayer"
    var ogreWidget: OgreWidget? = null
        private set
    var ogreLayer: MTOgreBaseLayer? = null

    protected fun addToWidget(widget: OgreWidget, config: String, layerListener: MTOgreBaseListener? = null) {
        LivingLog.log(logTag, "addToWidget $this $widget $config")
        // Tears down any earlier layer first, so calling addToWidget twice leaves one layer, not
        // two.
        destroy()
        // This is set at once, not on the GL thread; the queued teardown from destroy() keeps the
        // widget it captured when it was called.
        this.ogreWidget = widget
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                widget.layers.add(this)
                ogreLayer = widget.createLayer(layerType, config, layerListener)
                LivingLog.log(logTag, "addToWidget $this $widget $config mLayer=$ogreLayer")
            }
        }
    }

    open fun destroy() {
        LivingLog.log(logTag, "destroy $this $ogreLayer")
        val widget = ogreWidget
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                widget?.layers?.remove(this)
                // ogreLayer is read when the task runs, so a layer created by an add queued
                // earlier is still destroyed; with no layer, only the list removal happens.
                ogreLayer?.run {
                    // 未挂到 widget 上时，由图层自身所在的 surface 销毁
                    if (widget == null) {
                        engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(this)
                    } else {
                        widget.destroyLayer(this)
                    }
                    ogreLayer = null
                    LivingLog.log(logTag, "destroy ${this@BaseOgreLayer} mLayer=null")
                }
            }
        }
    }
}
