/*
 * Gesture-recognition layer bound to one camera control. attachToWidget fills device info from the
 * display metrics, serializes it into a config and hands it to the base class to create the layer.
 * addResource later feeds gesture resources to that layer. destroy removes the layer and switches
 * gesture finding off on the camera control.
 */
package com.bralefen.video_render.widget.ogre

import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.GestureTransferInfo
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.mediatools.ogre.MTOgreGestureLayer
import com.mediatools.ogre.base.MTDeviceInfo
import com.mediatools.ogre.base.MTGestureLayerInfo
import com.mediatools.ogre.base.MTLayerSettings
import com.mediatools.ogre.base.MTResourceInfoHolder

class GestureLayer(cameraControl: IBaseCameraControl) : BaseOgreLayer(LayerType.LAYER_GESTURE) {
    var cameraControl: IBaseCameraControl = cameraControl
        private set

    companion object {
        private const val TAG = "GestureLayer"
    }

    override fun destroy() {
        LivingLog.log(TAG, "destroy")
        super.destroy()
        // Switched off at once, so the camera stops gesture finding without waiting for the queue.
        cameraControl.setGestureFind(false)
        // Queued as well, so it runs after any addResource task that was posted earlier.
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                cameraControl.setGestureFind(false)
            }
        }
    }

    fun addResource(list: List<GestureTransferInfo>) {
        LivingLog.log(TAG, "addResource")
        VideoRenderEngine.postToHandler {
            VideoRenderEngine.runOnGlThread {
                // Turned on even when the layer does not exist yet.
                cameraControl.setGestureFind(true)
                val gestureLayer = getGestureLayer()
                // Null when the layer has not been created yet or was destroyed; in that case the
                // resource list is dropped, not kept for later.
                if (gestureLayer != null) {
                    MTResourceInfoHolder().apply {
                        for (item in list) {
                            addResInfo(item.id, item.path)
                        }
                    }.let {
                        gestureLayer.addResInfo(MTResourceInfoHolder.serialInfo(it))
                    }
                }
            }
        }
    }

    /**
     * One instance is reused across attaches, and every field below is overwritten each time.
     */
    private val mMTDeviceInfo = MTDeviceInfo()
    fun attachToWidget(parentWidget: OgreWidget) {
        val dm = AppEnvLite.getContext().resources.displayMetrics
        //基础信息
        mMTDeviceInfo.run {
            width = dm.widthPixels
            height = dm.heightPixels
            density = dm.density
            xdpi = dm.xdpi
            ydpi = dm.ydpi
            scaleFactor = 0.825f
            timeInterval = 1.5f
        }

        //图层信息
        val mLayerInfo = MTGestureLayerInfo().apply {
            deviceInfo = mMTDeviceInfo
            settings = MTLayerSettings()
        }

        //序列化配置并添加到 widget
        val config = MTGestureLayerInfo.serialInfo(mLayerInfo)
        addToWidget(parentWidget, config)
    }

    fun getGestureLayer(): MTOgreGestureLayer? {
        LivingLog.log(TAG, "getGestureLayer $ogreLayer")
        return ogreLayer?.run {
            // The cast throws ClassCastException if the stored layer is of another type.
            this as MTOgreGestureLayer
        }
    }
}
