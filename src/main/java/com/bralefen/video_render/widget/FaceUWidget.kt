/*
 * Drives a FaceURenderBaseSurface loaded from faceUPath, with the small-video, live-stream and
 * transparency flags all set. It turns face finding on through the camera control in create and
 * off in onDestroy.
 */
package com.bralefen.video_render.widget

import android.util.Log
import com.bralefen.render.FaceURenderBaseSurface
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.FaceUBaseSurface
import com.bribenor.SourceBaseSurface

class FaceUWidget(
    zOrder: Int, private val cameraControl: IBaseCameraControl?, private val faceUPath: String, private val repeatTimes: Int,
    private val listener: FaceUBaseSurface.FaceUBaseSurfaceListener
) : BaseWidget(true, true, true) {
    private val logTag = "FaceUWidget"

    private var faceUSurface: FaceURenderBaseSurface? = null

    /**
     * super.create adds the widget to the cache before init runs. On a negative init result the
     * widget stays cached, create returns false and the listener receives the error code.
     */
    override fun create(): Boolean {
        super.create()
        cameraControl?.setFaceFind(1, true)

        faceUSurface = FaceURenderBaseSurface()
        val ret = faceUSurface!!.init(faceUPath, repeatTimes, listener, false, true, false)
        if (ret < 0) {
            Log.e(logTag, "init $faceUPath failed $ret")
            listener.onFaceUStateChanged(null, -1, ret)
            return false
        }

        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return faceUSurface
    }

    override fun releaseSurface() {
        if (faceUSurface == null) return
        VideoRenderEngine.getGlRenderer().releaseBaseSurface(faceUSurface)
        faceUSurface = null
    }

    /**
     * Face finding is turned off before super removes the widget from the engine cache; a null
     * cameraControl skips that step.
     */
    override fun onDestroy() {
        cameraControl?.setFaceFind(1, false)
        super.onDestroy()
    }

    /**
     * Replaces the base z-order storage and is seeded from the constructor's zOrder.
     */
    private var zOrder3: Int = zOrder

    override fun getZOrderValue(): Int {
        return zOrder3
    }

    override fun setZOrderValue(zOrder: Int) {
        this.zOrder3 = zOrder
    }
}
