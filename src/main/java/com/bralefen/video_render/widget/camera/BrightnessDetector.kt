/*
 * Samples face brightness from a camera surface on the GL thread and reports it to a
 * BrightnessListener as a whole percentage. openBrightnessDetector queues startDetection on the GL
 * thread. startDetection builds one FaceBrightnessDetector and chains a face-keypoint render from
 * the source surface into it, plus a second render from it onto the screen surface as a small
 * preview. Face data for the keypoint render comes from the camera control when one is given.
 * releaseBrightnessDetector queues the teardown on the same thread, and a later open builds the
 * whole chain again.
 */
package com.bralefen.video_render.widget.camera

import com.bralefen.utils.LivingLog
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.BrightnessListener
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.FaceBrightnessDetector
import com.bribenor.FaceDetectionBaseSurface
import com.bribenor.FaceUBaseSurface
import com.bribenor.SourceBaseSurface

/**
 * 亮度值检测  去读YUV中的Y值、解析得到的 亮度值
 */
class BrightnessDetector {
    private val TAG = "BrightnessDetector"
    private var listener: BrightnessListener? = null

    //是否为前置摄像头
    private var frontCamera = false
    private var baseSurface: BaseSurface? = null
    private var faceDetectionSurface: FaceDetectionBaseSurface? = null
    private var faceBrightnessDetector: FaceBrightnessDetector? = null
    private val faceMinSize = 1
    private val faceMaxSize = 15
    /**
     * Divides the source surface size to get the face detection size written into FaceUFaceInfo; a
     * 720×1280 surface gives 180×320.
     */
    private val scaleDivisor = 4//默认缩略为1/4

    //在gl线程中添加需要更新的baseSurface
    private fun startDetection(baseSurface: SourceBaseSurface, cameraControl: IBaseCameraControl?, screenSurface: TargetScreenSurface) {
        // Only the first call after creation or release does any setup; while a detector exists,
        // further opens leave the existing chain untouched.
        if (faceBrightnessDetector == null) {
            faceBrightnessDetector = FaceBrightnessDetector(frontCamera) { l ->
                // 当前识别到的人脸亮度 l，换算为百分比后回调
                listener?.onBrightnessChanged((l * 100).toInt())
            }
            this.baseSurface = baseSurface
            val faceBrightnessDetector = faceBrightnessDetector ?: return

            // 预览的 fbo，大小为 baseSurface 宽度的 1/3
            val screenFboSize = baseSurface.surfaceWidth / 3
            faceBrightnessDetector.init(null, screenFboSize, screenFboSize)

            // 1、检测人脸关键点的 base render
            val faceUBaseSurface =
                    FaceBrightnessDetector.GetFaceBrightnessBaseRender(baseSurface.textureType, faceMinSize, faceMaxSize, object : FaceUBaseSurface.FaceUBaseSurfaceListener {
                        override fun onFaceUStateChanged(faceUBaseSurface: FaceUBaseSurface, state: Int, errorCode: Int) {}

                        override fun onGetFaceUInstructions(ins: String): String? {
                            return null
                        }

                        override fun onGetFaceInfo(infos: Array<FaceUBaseSurface.FaceUFaceInfo>, time: Long): Int {
                            cameraControl?.run {
                                // Whenever a camera control is given, this returns here, so the
                                // faceDetectionSurface branch below runs only when cameraControl
                                // is null.
                                return if (getFacePointF(infos, false)) {
                                    0
                                } else {
                                    -1
                                }
                            }
                            faceDetectionSurface?.run {
                                val qhInfo = faceInfo ?: return -1
                                val faceUFaceInfo = infos[0] //检测人脸所用到的对应于大图的宽
                                faceUFaceInfo.mFaceDetWidth = this@BrightnessDetector.baseSurface!!.surfaceWidth / scaleDivisor
                                faceUFaceInfo.mFaceDetHeight = this@BrightnessDetector.baseSurface!!.surfaceHeight / scaleDivisor
                                faceUFaceInfo.mFrontCamera = false

                                // Copies 95 keypoints from the flat points array, which holds x
                                // and y pairs at indices 0 to 189; each value is multiplied by the
                                // detection size, so with a width of 180 an x of 0.5 becomes 90.
                                for (i in 0 until 95) {
                                    faceUFaceInfo.mFacePoints[i].x = qhInfo.points[i * 2 + 0] * faceUFaceInfo.mFaceDetWidth
                                    faceUFaceInfo.mFacePoints[i].y = qhInfo.points[i * 2 + 1] * faceUFaceInfo.mFaceDetHeight
                                }

                                faceUFaceInfo.mDetected = true
                                faceUFaceInfo.mOpenMouth = qhInfo.isMouthOpen == 1
                                faceUFaceInfo.mAngleX = qhInfo.attrs_3D[0]
                                faceUFaceInfo.mAngleY = qhInfo.attrs_3D[1]
                                faceUFaceInfo.mAngleZ = qhInfo.attrs_3D[2]

                                return 0
                            }
                            //返回值<0，当前为没有检测到facebeauty的数据
                            return -1
                        }
                    })

            // The source surface feeds the keypoint render, which draws into the detector; the
            // preview render below then draws the detector onto the screen surface at offset 40,
            // 300 with the same square size.
            val faceUBaseRender = VideoRenderEngine.glRenderer.addBaseRender(baseSurface, faceUBaseSurface, faceBrightnessDetector, false)
            faceUBaseRender?.setViewport(BaseRender.DisplayMode.FULL, 0, 0, screenFboSize, screenFboSize)
            // 添加一个预览，显示提取到的亮度通道
            val previewRender = VideoRenderEngine.glRenderer.addBaseRender(faceBrightnessDetector, screenSurface.screenSurface, false)
            previewRender?.setViewport(BaseRender.DisplayMode.FULL, 40, 300, screenFboSize, screenFboSize)
            // frameCounter is not changed anywhere in this class, so the label sent is the one for
            // channel 0.
            listener?.onChannelInfo(describeChannel(frameCounter))
        }
    }

    /**
     * 连接亮度检测所需的basesurface
     *
     * @param baseSurface    需要检测亮度的surface
     * @param cameraControl 美颜所用的cameracontrol
     * @param screenSurface  亮度检测预览输出的屏幕surface
     */
    fun openBrightnessDetector(baseSurface: SourceBaseSurface, cameraControl: IBaseCameraControl?, screenSurface: TargetScreenSurface) {
        VideoRenderEngine.runOnGlThread {
            try {
                // Any error during setup is only logged, so callers of openBrightnessDetector get
                // no failure signal.
                startDetection(baseSurface, cameraControl, screenSurface)
            } catch (e: Throwable) {
                LivingLog.d(TAG, "baseSurface=$baseSurface  cameraControl=$cameraControl  screenSurface=$screenSurface", e)
            }
        }
    }

    fun releaseBrightnessDetector() {
        VideoRenderEngine.runOnGlThread {
            val glRenderer = VideoRenderEngine.glRenderer
            val detector = faceBrightnessDetector
            // When no detector exists this does nothing, so release can be called repeatedly;
            // clearing the field lets the next open rebuild the chain.
            if (glRenderer != null && detector != null) {
                glRenderer.releaseBaseSurface(detector)
                faceBrightnessDetector = null
                baseSurface = null
            }
        }
    }

    fun setListener(listener: BrightnessListener?) {
        this.listener = listener
    }

    private var frameCounter = 0
    /**
     * Maps 0, 1 and 2 to the Y, L and V channel labels; any other value gives "None".
     */
    private fun describeChannel(channel: Int): String {
        return when (channel) {
            0 -> "YUV.Y : "
            1 -> "HSL.L : "
            2 -> "HSV.V : "
            else -> "None"
        }
    }
}
