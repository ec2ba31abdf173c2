/*
 * Shows a bottom dialog with a front-camera preview: a LiveCameraEffectWidget is added to
 * VideoRenderEngine and drawn onto the RenderTextureView's surface, with beauty, a blur tip and an
 * Ogre3D virtual image on top. onCreate finds the views and calls openCamera, which sends
 * setupCamera through the WeakHandler. updateRenderRect resizes the widget when the preview's
 * layout changes. Pause, resume, dismiss and detach stop, restart or release the camera.
 * Subclasses must supply the layout id, renderWidth, renderHeight and onRetry, which throw here.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.base.WeakHandler
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.beauty.manager.BeautyEffectManager
import com.bralefen.beauty.view.BeautyEngineChooseView
import com.bralefen.byteeffect.ByteEffectConfig
import com.bralefen.byteeffect.RenderItemInfoInit
import com.bralefen.env.AppEnvLite
import com.bralefen.env.WidgetZorder
import com.bralefen.ogre.Ogre3DController
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.CloseCameraActivityBroadCastReceiver
import com.bralefen.utils.LivingLog
import com.bralefen.utils.QhvcSdkHelper
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.base.BeautyProtectCallback
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.video_render.widget.LiveCameraEffectWidget
import com.bralefen.video_render.widget.LiveCameraEffectWidgetListener
import com.bralefen.video_render.widget.LiveWidgetListener
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualHallDataManager
import com.bralefen.virtuallive.manager.VirtualLiveManager
import com.kailintv.xiaotuailiao.R
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

open class CameraPreviewDialog(context: Activity, style: Int, val modeType: Int) : BottomShowDialog(context, style), WeakHandler.IHandler, ICameraPreviewDialog {
    var previewWidth = 0
    var previewHeight = 0
    /**
     * Set in onCreate or by setRenderView; setupCamera does nothing while it has no target
     * surface.
     */
    var cameraPreview: RenderTextureView? = null
    var callback: CameraPreviewCallback? = null
    var cameraReady = false
    /**
     * Created by the first setupCamera and reused by later ones, which only change its mode;
     * releaseEffectWidget clears it so the next setup builds a new one.
     */
    var effectWidget: LiveCameraEffectWidget? = null
        private set
    var blurTip: TextView? = null
        private set
    protected var beautyChooseView: BeautyEngineChooseView? = null
        private set
    /**
     * Messages sent to it reach handleMessage; the beauty panel gets it in onCreate, and
     * openCamera sends setupCamera through it.
     */
    private val handler = WeakHandler(this)
    /**
     * Set by onPause and read by onResume, so the camera container is restarted only after a
     * pause.
     */
    private val paused = AtomicBoolean(false)
    /** Set once the dialog's window is gone; later handler messages are dropped. */
    private var isDetached = false
    private val ogreController = Ogre3DController()

    init {
        QhvcSdkHelper.getInstance().init()
        HashMap<String, Any>()
    }

    /**
     * Subclasses must override this; the base class has no layout and throws.
     */
    override fun getLayoutId(): Int {
        throw AbstractMethodError()
    }

    /** The window takes the preview's default size (setCustomSize and the custom size, below). */
    override fun getWidth(): Int = getDefaultWidth()

    override fun getHeight(): Int = getDefaultHeight()

    /**
     * 窗口大小发生改变
     */
    private fun updateRenderRect(dialog: CameraPreviewDialog?, view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The rect starts at the origin and takes the new size, e.g. left 0, top 100, right 720,
        // bottom 1380 gives a 720 by 1280 rect.
        val rect = Rect(0, 0, right - left, bottom - top)
        dialog?.run {
            // Before setupCamera has made a widget, or while the preview has no surface, the new
            // size is ignored.
            val widget = effectWidget ?: return@run
            val surface = cameraPreview?.getTargetSurface() ?: return@run
            VideoRenderEngine.changeWidgetLayoutAndDisplayMode(widget, rect, surface, DisplayMode.CLIP)
        }
    }

    /**
     * Called when the blur tip is clicked; subclasses must override it, since the base throws.
     */
    open fun onRetry() {
        throw NullPointerException()
    }

    /**
     * Read by setupCamera for the widget's first layout rect, so a subclass must override both
     * sizes before the camera is opened.
     */
    protected open val renderHeight: Int
        protected get() {
            throw NullPointerException()
        }

    protected open val renderWidth: Int
        protected get() {
            throw NullPointerException()
        }

    /**
     * Rebinds the virtual-live background to the preview's current surface; onSelectFinished calls
     * it.
     */
    protected open fun updateRenderSurface() {
        ogreController.updateVirtualLiveBg(effectWidget, cameraPreview?.getTargetSurface(), false)
    }

    private fun showBlurTip(dialog: CameraPreviewDialog) {
        // Only reached through the blur callbacks, which post it after checking that blurTip is
        // non-null.
        dialog.blurTip!!.visibility = View.VISIBLE
    }

    private fun hideBlurTip(dialog: CameraPreviewDialog) {
        dialog.blurTip!!.visibility = View.GONE
    }

    /**
     * A first call builds, adds and wires the widget; later calls only switch its mode, and both
     * then reapply mirror, beauty, the virtual image and listeners.
     */
    private fun setupCamera(dialog: CameraPreviewDialog?, isNewDevice: Boolean, isHalfBody: Boolean) {
        // With no owner activity or no preview surface yet, nothing is set up and the camera stays
        // closed until openCamera is called again.
        if (dialog?.ownerActivity == null) {
            return
        }

        val surface = dialog.cameraPreview?.getTargetSurface() ?: return

        val info = RenderItemInfo()
        info.frontCamera = true
        info.uid = UserUtilsLite.getUserId()
        info.renderType = RenderItemInfo.RenderType.LiveGL
        RenderItemInfoInit.init(info)
        info.xiangxinLicensePathAndName = VirtualLiveManager.getXiangxinLicensePathAndName()

        val width = dialog.renderWidth
        val height = dialog.renderHeight
        val rect = Rect(0, 0, width, height)

        if (dialog.effectWidget == null) {
            // isNewDevice gives mode 1, else isHalfBody gives 3, else 2, so isNewDevice wins when
            // both are true; e.g. modeType 3 in onCreate passes (false, true) and gets mode 3.
            info.modeType = 2
            if (isNewDevice) {
                info.modeType = 1
            } else if (isHalfBody) {
                info.modeType = 3
            }
            dialog.effectWidget = LiveWidgetFactory.getCameraWidget(Utils.isHorizontal(dialog.ownerActivity), info, WidgetZorder.main_video.ordinal, dialog.ownerActivity)

            dialog.ownerActivity?.let { dialog.effectWidget?.setActivity2(it) }
            // Added with the render-size rect; later size changes of the preview reach it through
            // updateRenderRect.
            VideoRenderEngine.addWidgetWithLayout(dialog.effectWidget!!, surface, rect, DisplayMode.CLIP)
            dialog.effectWidget?.setBeautyProtectCallback(object : BeautyProtectCallback {
                // View.post runs the tip change on the view's UI thread, whichever thread reports
                // the blur.
                override fun onBlurStarted() {
                    if (dialog.blurTip != null) {
                        dialog.blurTip!!.post { showBlurTip(dialog) }
                    }
                }

                override fun onBlurStoped() {
                    if (dialog.blurTip != null) {
                        dialog.blurTip!!.post { hideBlurTip(dialog) }
                    }
                }
            })
            dialog.effectWidget?.updateBlurCallback()
        } else {
            var mode = 2
            if (isNewDevice) {
                mode = 1
            } else {
                if (isHalfBody) {
                    mode = 3
                }
            }
            dialog.effectWidget?.changeVirtualLiveMode(mode)
        }
        dialog.effectWidget?.setLiveMirror(surface, false)

        BeautyEffectManager.getInstance().applyBeautyToWidget(dialog.effectWidget, surface)

        // The virtual image is shown only in half-body mode; otherwise it is stopped and its
        // background closed.
        dialog.applyVirtualImage(isHalfBody, false)

        // Replaced on every setup; once the render type is ready, mirror and beauty are applied
        // again to the current surface.
        dialog.effectWidget!!.listener = object : LiveWidgetListener {
            override fun onRenderTypeReady(uid: String?, sn: String?, renderType: RenderItemInfo.RenderType) {
                LivingLog.debug("CameraPreviewDialog", "onFirstFrameAvailable  camera_preview=" + dialog.cameraPreview)
                if (dialog.cameraPreview == null) {
                    return
                }
                dialog.effectWidget?.setLiveMirror(dialog.cameraPreview!!.getTargetSurface(), false)
                BeautyEffectManager.getInstance().applyBeautyToWidget(dialog.effectWidget, dialog.cameraPreview?.getTargetSurface())
            }

            override fun onSizeChanged(width: Int, height: Int) {}
            override fun onInfo(what: Int, extra: Long) {}
            override fun onError(what: Int, extra: Long) {}
            override fun onCompletion() {}
            override fun onBufferingStop(originUrl: String?, currentUrl: String?) {}
            override fun onBufferingStart(originUrl: String?, currentUrl: String?) {}
            override fun onBufferingProgress(originUrl: String?, currentUrl: String?, progress: Int) {}
            override fun onTargetFrame(data: ByteArray?, width: Int, height: Int) {}
            override fun onSeiMeta(uid: String?, streamIndex: Int, pts: Long, data: ByteArray?) {}
        }

        dialog.effectWidget?.setEffectListener(object : LiveCameraEffectWidgetListener {
            // An effect error turns beauty off globally and shows the outdated-effect notice.
            override fun onByteEffectError(err: Int, effectParams: Any?) {
                BeautyEffectManager.setEnabled(false)
                ByteEffectConfig.showByteOutDate(dialog.ownerActivity, effectParams)
            }
        })
        ogreController.bindSurface(dialog.cameraPreview?.getTargetSurface())
    }

    /**
     * With show true, the selected role plays at once if it has person info; otherwise hall data
     * is requested and the selection checked again, with a toast if it is still empty or the
     * request fails.
     */
    private fun applyVirtualImage(show: Boolean, newPrismEffect: Boolean) {
        if (show == true) {
            // 是否展示虚拟形象
            val info = VirtualLiveManager.getSelectInfo()
            if (info?.personInfo != null) {
                ogreController.playDefaultVirtualLive(info, effectWidget, cameraPreview?.getTargetSurface())
            } else {
                VirtualHallDataManager.getInstance().requestData(object : VirtualHallDataManager.IVirtualHallDataListener {
                    override fun onSuccess(virtualHallImageInfo: VirtualHallImageInfo) {
                        val selectInfo = VirtualLiveManager.getSelectInfo()
                        if (selectInfo?.personInfo != null) {
                            ogreController.playDefaultVirtualLive(selectInfo, effectWidget, cameraPreview?.getTargetSurface())
                        } else {
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.d7a), true)
                        }
                    }

                    override fun onFailed(errno: Int, msg: String) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.d7a), true)
                    }
                })
            }
            if (effectWidget != null) {
                ogreController.updateVirtualLiveBg(effectWidget, cameraPreview?.getTargetSurface(), false)
            }
        } else {
            ogreController.stopVirtualLive()
            ogreController.closeVirtualLiveBg()
        }
    }

    /**
     * Stops the camera before removing the widget from the engine, then clears both listeners and
     * the field so the next setupCamera builds a fresh widget.
     */
    private fun releaseEffectWidget() {
        val widget = effectWidget ?: return
        widget.stopCamera2()
        VideoRenderEngine.removeWidget(widget, true)
        widget.setEffectListener(null)
        widget.listener = null
        effectWidget = null
    }

    protected open fun startVirtualImage() {
        applyVirtualImage(true, false)
    }

    /**
     * Setup goes through the handler instead of running inline; repeated calls reuse the existing
     * widget and only change its mode.
     */
    fun openCamera(isNewDevice: Boolean, isHalfBody: Boolean) {
        handler.post {
            setupCamera(this, isNewDevice, isHalfBody)
        }
    }

    /**
     * Stops the camera and the virtual image but keeps the widget; it is released in
     * onDetachedFromWindow.
     */
    override fun dismiss() {
        effectWidget?.stopCamera2()
        applyVirtualImage(false, false)
        super.dismiss()
    }

    override fun handleMessage(msg: Message?) {
        // After detach the widget has been released, so late messages are dropped instead of
        // reaching BeautyEffectManager.
        if (isDetached) {
            return
        }
        BeautyEffectManager.getInstance().handleWidgetMessage(effectWidget, cameraPreview?.getTargetSurface(), msg)
        when (msg?.what) {

        }
    }

    override fun initDialogAttrs(context: Context?) {
        super.initDialogAttrs(context)
        setCanceledOnTouchOutside(true)
    }

    override fun setPreviewCallback(callback: CameraPreviewCallback?) {
        this.callback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The two close views dismiss, dt_ (the blur tip) retries, and clicks on u0 and the
        // preview do nothing here.
        when (v?.id) {
            R.id.etj, com.qihoo.qchatkit.R.id.img_close -> this.dismiss()
            R.id.u0 -> {
            }
            R.id.dt_ -> onRetry()
            com.qihoo.qchatkit.R.id.camera_preview -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        blurTip = findViewById<TextView>(R.id.dt_)
        blurTip?.setOnClickListener(this)
        // The name includes hashCode so each dialog instance registers under its own name.
        CloseCameraActivityBroadCastReceiver.register(getOwnerActivity(), "CameraPreviewDialog" + hashCode())
        findViewById<View?>(com.qihoo.qchatkit.R.id.img_close).setOnClickListener(this)
        findViewById<View?>(R.id.etj).setOnClickListener(this)
        findViewById<View?>(R.id.u0).setOnClickListener(this)
        cameraPreview = findViewById<RenderTextureView?>(com.qihoo.qchatkit.R.id.camera_preview)
        cameraPreview?.setOnClickListener(this)
        // Each layout change of the preview resizes the widget to the preview's new bounds.
        cameraPreview?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> updateRenderRect(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
        beautyChooseView = findViewById<BeautyEngineChooseView>(R.id.lz)
        beautyChooseView?.setHandler(handler)

        // modeType 1 opens in new-device mode, 3 in half-body mode, anything else in mode 2.
        if (modeType == 1) {
            openCamera(true, false)
        } else if (modeType == 3) {
            openCamera(false, true)
        } else {
            openCamera(false, false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached = true
        releaseEffectWidget()
        ogreController.destroy()
        ogreController.closeVirtualLiveBg()
    }

    /**
     * Only stops the camera; the widget stays registered so onResume can restart its container.
     */
    override fun onPause() {
        effectWidget?.stopCamera2()
        paused.set(true)
    }

    override fun onResume() {
        if (paused.get()) {
            effectWidget?.container?.start(0)
            ogreController.resume()
            paused.set(false)
        }
    }

    override fun show() {
        super.show()
    }

    // A size set before onCreate (setCustomSize) replaces the default preview size.
    private var customSize = false
    private var customWidth = 0
    private var customHeight = 0

    fun setCustomSize(custom: Boolean) {
        customSize = custom
    }

    fun setCustomWidth(width: Int) {
        customWidth = width
    }

    fun setCustomHeight(height: Int) {
        customHeight = height
    }

    fun hasTargetSize(): Boolean = customSize

    fun getTargetWidth(): Int = customWidth

    fun getTargetHeight(): Int = customHeight

    /**
     * E.g. setCustomSize(true) with setCustomWidth(540) gives 540; with customSize false it falls
     * back to previewWidth, even if a custom width was set.
     */
    open fun getDefaultWidth(): Int = if (hasTargetSize()) customWidth else previewWidth

    open fun getDefaultHeight(): Int = if (hasTargetSize()) customHeight else previewHeight

    /** The mode the dialog was opened in (the constructor's modeType). */
    fun getEntryMode(): Int = modeType

    fun getCameraCallback(): CameraPreviewCallback? = callback

    fun getPreviewView(): View? = cameraPreview

    /** The beauty panel beside the preview. */
    fun getPreviewLayout(): View? = beautyChooseView

    /**
     * The layout listener stays on the old view, and the widget keeps the old surface until
     * setupCamera runs again.
     */
    fun setRenderView(view: RenderTextureView?) {
        cameraPreview = view
    }

    /** Shows or hides the beauty panel. */
    open fun toggleLayout() {
        beautyChooseView?.let { it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
    }

    /** Audio only: the camera is released; otherwise it is (re)opened, with the virtual image for ar. */
    fun setConnectState(audioOnly: Boolean, ar: Boolean) {
        if (audioOnly) {
            applyVirtualImage(false, false)
            releaseEffectWidget()
        } else {
            // The mode comes from modeType and ar, e.g. modeType 3 with ar false reopens in mode 2
            // and hides the virtual image.
            openCamera(modeType == 1, ar)
        }
    }

    /** Another virtual role was picked: the virtual image is shown again with it. */
    open fun onSelectChanged() {
        startVirtualImage()
    }

    /** The virtual-live pick is done: the render surface takes the chosen background. */
    open fun onSelectFinished() {
        updateRenderSurface()
    }
}
