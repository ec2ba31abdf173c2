package com.bralefen.video_render.widget

import android.graphics.Rect
import android.view.MotionEvent
import com.bralefen.video_render.CameraHardRender
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.base.BeautyProtectCallback
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.FaceUBaseSurface

/**
 * The publisher's camera as a live widget: the camera picture with its effects (beauty, filters,
 * fill light, face stickers, interactive effects), the widgets drawn with it (a 2D face sticker),
 * and where it is shown and mirrored. The effects go to the camera render's control.
 */
class LiveCameraEffectWidget(
    private var isPubGroup: Boolean,
    renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    zOrder: Int
) : LiveEffectWidget(renderItemInfo, showInSmallVideo, showInLiveStream, zOrder) {

    private var effectListener: LiveCameraEffectWidgetListener? = null
    private var beautyProtectCallback: BeautyProtectCallback? = null
    private var faceUWidget: FaceUWidget? = null
    private var awLightingPath: String? = null
    var liveMirror = false
        private set

    fun getCameraControl(): IBaseCameraControl? = container.getCameraControl()

    fun setActivityRotation(isPubGroup: Boolean, rotation: Int) {
        this.isPubGroup = isPubGroup
        getCameraControl()?.setActivityRotation(rotation)
    }

    fun setEffectListener(listener: LiveCameraEffectWidgetListener?) {
        effectListener = listener
    }

    override fun onByteEffectError(effectType: Int, effectParams: Any?) {
        effectListener?.onByteEffectError(effectType, effectParams)
    }

    fun setBeautyProtectCallback(callback: BeautyProtectCallback?) {
        beautyProtectCallback = callback
    }

    override fun onBlurStarted() {
        beautyProtectCallback?.onBlurStarted()
    }

    override fun onBlurStoped() {
        beautyProtectCallback?.onBlurStoped()
    }

    fun updateBlurCallback() {
        getCameraControl()?.updataBlurCallback()
    }

    fun setBeauty(smooth: Float, whiten: Float, thinFace: Float, bigEyes: Float, cheekBone: Float,
                  extras: Map<String, Float>?, beautyType: Int) {
        getCameraControl()?.setBeauty(whiten, smooth, bigEyes, thinFace, cheekBone, extras, beautyType)
    }

    fun setBeautyProtect(protect: Boolean) {
        getCameraControl()?.setBeautyProtect(protect)
    }

    /**
     * The colour filter (a lookup picture; empty for none) of the given kind.
     */
    fun setAuxFilter(path: String?, kind: Int, surface: TargetScreenSurface) {
        (getCameraControl() as? CameraHardRender)?.setFilter(kind, path ?: "", 1f)
    }

    fun setBDComposerNodes(nodes: Array<String>) {
        getCameraControl()?.setBDComposerNodes(nodes)
    }

    fun setBDUpdateComposerNodes(node: String, key: String, value: Float) {
        getCameraControl()?.setBDUpdateComposerNodes(node, key, value)
    }

    fun setBDFilter(path: String) {
        getCameraControl()?.setBDFilter(path)
    }

    fun setBDFilterIntensity(intensity: Float) {
        getCameraControl()?.setBDFilterIntensity(intensity)
    }

    /**
     * Fill light from its parameter file.
     */
    fun setAwLighting(enable: Boolean, path: String?) {
        awLightingPath = path
        getCameraControl()?.setAwLighting(enable, path)
    }

    /**
     * The fill light is on only while its licence is valid.
     */
    fun setBuguangEnabled(enabled: Boolean, licenseValid: Boolean) {
        getCameraControl()?.setAwLighting(enabled && licenseValid, awLightingPath)
    }

    fun updateBeauty(level: Float) {
        getCameraControl()?.setAwLightingLevel(level)
    }

    fun openEffect(path: String?) {
        getCameraControl()?.openEffect(path ?: "")
    }

    fun clearMagiclight() {
        openEffect("")
    }

    fun setEffectRect(x: Int, y: Int, width: Int, height: Int) {
        getCameraControl()?.setEffectViewLayout(x, y, width, height)
    }

    fun handleTouchEvent(event: MotionEvent) {
        getCameraControl()?.onTouchEvent(event)
    }

    fun setFaceFindAction(find: Boolean) {
        getCameraControl()?.setFaceFind(FACE_FIND_ACTION, find)
    }

    fun switchCamera(listener: IBaseCameraControl.ISwitchCamemaListener?) {
        getCameraControl()?.switchCamera(listener)
    }

    fun stopCamera2() {
        container.stopCamera()
    }

    /**
     * Switches the live mode (see RenderItemInfo.modeType); false when it is that mode already.
     */
    fun changeVirtualLiveMode(mode: Int): Boolean {
        val info = getCurrentRenderItemInfo() ?: return false
        if (info.modeType == mode) {
            return false
        }
        container.changeLiveMode(mode)
        return true
    }

    /**
     * Whether the live stream and the small video get the picture mirrored.
     */
    fun setLiveMirror(surface: TargetScreenSurface?, mirror: Boolean) {
        liveMirror = mirror
        VideoRenderEngine.runOnGlThread {
            getSurface()?.let {
                it.setMirroredOnTarget(VideoRenderEngine.glRenderer.liveBaseSurface, mirror)
                it.setMirroredOnTarget(VideoRenderEngine.glRenderer.localBaseSurface, mirror)
            }
        }
    }

    fun open3DFaceU(path: String?, envPath: String?, refine: Boolean) {
        getCameraControl()?.useRefine(refine)
        getCameraControl()?.open3DFaceU(path, envPath)
    }

    /**
     * A 2D face sticker over the camera picture (replacing any other), with its face reshaping;
     * loop plays it without end.
     */
    fun showFaceU(path: String?, liquify: String?, loop: Boolean, alpha: Int, surface: TargetScreenSurface, subZOrder: Int) {
        dismissFaceU()
        getCameraControl()?.setLiquifyShader(liquify)
        if (path.isNullOrEmpty()) {
            return
        }
        val widget = FaceUWidget(getZOrder(), getCameraControl(), path, if (loop) 0 else 1,
            object : FaceUBaseSurface.FaceUBaseSurfaceListener {
                override fun onGetFaceInfo(infos: Array<FaceUBaseSurface.FaceUFaceInfo>, timestamp: Long): Int {
                    return if (getCameraControl()?.getFacePointF(infos, false) == true) 0 else -1
                }

                override fun onGetFaceUInstructions(instructions: String?): String? = null

                override fun onFaceUStateChanged(surface: FaceUBaseSurface?, state: Int, lastError: Int) {
                }
            })
        faceUWidget = widget
        addWidgetWithLayout(widget, surface, getViewportRect(surface), resolveDisplayMode(surface))
    }

    fun dismissFaceU() {
        faceUWidget?.let {
            removeWidget(it, true)
        }
        faceUWidget = null
    }

    /** Plays a particle video (kind type) over the camera picture on screen, in the sub layer given. */
    fun playParticleEffect(url: String, type: Int, layer: Int, screen: TargetScreenSurface?) {
        val target = screen ?: return
        clearParticleWidget()
        val widget = ParticleWidget(url, type)
        widget.setLayer(layer)
        addWidget(widget, target)
    }

    fun clearParticleWidget() {
        widgets.filterIsInstance<ParticleWidget>().forEach {
            removeWidget(it, true)
        }
    }

    override fun onDestroy() {
        faceUWidget = null
        super.onDestroy()
    }

    companion object {
        /** Face finding for the face games' actions. */
        const val FACE_FIND_ACTION = 2
    }
}
