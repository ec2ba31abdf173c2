/*
 * Shows a full-height camera preview dialog where the user picks video, audio or AR mode before
 * confirming a party-room link, and reports the choice to the camera callback. onCreate sizes the
 * dialog to the screen, binds the views, routes their clicks to onClick and sets the starting mode
 * from getEntryMode. Each mode button in onClick undoes the side effects of the mode held in
 * currentMode, then sets the new mode's avatar, animation, beauty button and button backgrounds.
 * The el background marks the active mode's button and fj the others. applyPreviewLayout and
 * applySelectLayout re-anchor the preview view's constraints and share the expanded flag.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.MultiTransformation
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseApplication
import com.bralefen.dynamicloader.DynamicLoaderMgr
import com.bralefen.dynamicloader.FilesWishList
import com.bralefen.env.AppEnvLite
import com.bralefen.main.CameraPreviewDialog
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo
import com.bralefen.virtuallive.manager.VirtualLiveManager
import com.bralefen.virtuallive.view.VirtualLiveCircleProgress
import com.bralefen.virtuallive.view.VirtualLiveSelectView
import com.kailintv.xiaotuailiao.R
import jp.wasabeef.glide.transformations.BlurTransformation

class PartyRoomCameraPreviewDialog(context: Activity, modeType: Int) :
    CameraPreviewDialog(context, com.qihoo.qchatkit.R.style.partyRoomCameraPreviewDialog, modeType) {
    /**
     * The three values currentMode can hold; every mode check uses ==, so they must stay distinct.
     */
    private val modeVideo = 0
    private val modeAudio = 1
    private val modeAr = 2
    /**
     * True while the preview layout is shown and the preview sits above R.id.lz; only
     * applyPreviewLayout writes it.
     */
    private var expanded: Boolean = false
    private var currentMode = modeVideo
    /**
     * Stored by setVoiceOn and applied again in onCreate, so a value set before the dialog is
     * created still takes effect.
     */
    private var voiceOn = true
    /**
     * Sent as the "livetype" parameter of every event this dialog logs.
     */
    private var fromSource: String= "normal"

    private var beautyButton: View? = null
    private var previewContainer: View? = null
    private var selectView: VirtualLiveSelectView? = null
    private var videoTypeButton: View? = null
    private var voiceTypeButton: View? = null
    private var arTypeButton: View? = null
    private var lottieView: LottieAnimationView? = null
    private var blurredAvatar: ImageView? = null
    private var avatarImage: ImageView? = null
    private var circleProgress: VirtualLiveCircleProgress? = null

    /**
     * Uses the target width only when both target dimensions are non-zero; for example, a 0x300
     * target falls back to the a27 dimension.
     */
    override fun getDefaultWidth(): Int {
        if (hasTargetSize() && getTargetWidth() != 0 && getTargetHeight() != 0) {
            return getTargetWidth()
        }
        return DisplayUtils.getDimen(context, R.dimen.a27)
    }

    /**
     * Same rule as getDefaultWidth: a target with either side 0 is ignored in favour of the a26
     * dimension.
     */
    override fun getDefaultHeight(): Int {
        if (hasTargetSize() && getTargetWidth() != 0 && getTargetHeight() != 0) {
            return getTargetHeight()
        }
        return DisplayUtils.getDimen(context, R.dimen.a26)
    }

    /** The camera's picture takes the preview's size. */
    override val renderWidth: Int
        get() = getDefaultWidth()

    override val renderHeight: Int
        get() = getDefaultHeight()

    /**
     * Records the flag, shows or hides the preview layout and always hides the select view. It
     * then moves the preview view and previewContainer together, so they stay aligned. When
     * expanded, both sit above R.id.lz with 5dp margins; otherwise both are anchored to the parent
     * with a 30dp top and 5dp bottom margin.
     */
    private  fun applyPreviewLayout(expanded: Boolean) {
        this.expanded = expanded
        getPreviewLayout()?.visibility = if (this.expanded) View.VISIBLE else View.GONE
        selectView?.visibility = View.GONE
        // The as-casts require both views to be children of a ConstraintLayout; a different
        // LayoutParams type throws instead of yielding null.
        val previewParams = getPreviewView()?.layoutParams as ConstraintLayout.LayoutParams?
        val blurredParams = previewContainer?.layoutParams as ConstraintLayout.LayoutParams?
        if (expanded) {
            // The old parent anchors are cleared because the view would otherwise stay constrained
            // to both the parent and R.id.lz.
            previewParams?.topToTop = ConstraintLayout.LayoutParams.UNSET
            previewParams?.bottomToTop = R.id.lz
            previewParams?.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            previewParams?.topMargin = DisplayUtils.dpToPx(5f)
            previewParams?.bottomMargin = DisplayUtils.dpToPx(5f)

            blurredParams?.topToTop = ConstraintLayout.LayoutParams.UNSET
            blurredParams?.bottomToTop = R.id.lz
            blurredParams?.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            blurredParams?.topMargin = DisplayUtils.dpToPx(5f)
            blurredParams?.bottomMargin = DisplayUtils.dpToPx(5f)
        } else {
            previewParams?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            previewParams?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            previewParams?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            previewParams?.topMargin = DisplayUtils.dpToPx(30f)
            previewParams?.bottomMargin = DisplayUtils.dpToPx(5f)

            blurredParams?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            blurredParams?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            blurredParams?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            blurredParams?.topMargin = DisplayUtils.dpToPx(30f)
            blurredParams?.bottomMargin = DisplayUtils.dpToPx(5f)
        }
    }

    /**
     * Flips the expanded state; the beauty button is its only caller here.
     */
    override fun toggleLayout() {
        applyPreviewLayout(!expanded)
    }

    // When the virtual-live resources are not ready, shows the progress ring instead
    fun fileReady() : Boolean {
        if (VirtualLiveManager.isResourceReady()) {
            return true
        }else {
            circleProgress?.let { c->
                c.setProgress(1f)
                c.setProgressColor(c.resources.getColor(com.qihoo.qchat.R.color.color_red_ff2398))
                c.setCircleColor(Color.WHITE)
                c.setPaintStyle(Paint.Style.FILL)
                c.setStrokeWidth(0f)
                c.refresh()
                circleProgress?.visibility = View.VISIBLE
            }
            return false
        }
    }

    fun setFromSource(from: String) {
        this.fromSource = from
    }

    /**
     * Loads the same URL twice: into the blurred background with a blur radius of 25, and into the
     * round avatar. Views not yet bound are skipped, so calls before onCreate do nothing; onCreate
     * calls it with the user's avatar.
     */
    fun loadAvatar(iconUrl: String) {
        blurredAvatar?.let {
            GlideImageLoader.getInstance().loadWithTransformation(
                iconUrl,
                it,
                MultiTransformation(BlurTransformation(25))
            )
        }
        avatarImage?.let {
            GlideImageLoader.getInstance().loadCircle(
                iconUrl,
                it
            )
        }
    }

    /**
     * Hiding the audio button does not change currentMode.
     */
    fun setVoiceOn(on: Boolean) {
        voiceOn = on
        voiceTypeButton?.visibility = if (on) View.VISIBLE else View.GONE
    }

    /**
     * Decides which callback the confirm button uses: the per-mode methods when true,
     * onLinkModeSelected when false.
     */
    private var autoAgree = false
    fun setAutoAgree(on : Boolean) {
        autoAgree = on
    }

    /**
     * First collapses an expanded preview, since applyPreviewLayout(!true) passes false. That call
     * also hides the select view before the next line sets its visibility. Only the preview view
     * is re-anchored here: it sits above the select view with a 30dp bottom margin, or goes back
     * to the parent. previewContainer keeps its constraints.
     */
    fun applySelectLayout(show: Boolean) {
        if (expanded) {
            applyPreviewLayout(!expanded)
        }
        selectView?.visibility = if (show) View.VISIBLE else View.GONE
        val previewParams = getPreviewView()?.layoutParams as ConstraintLayout.LayoutParams?
        if (show) {
            previewParams?.topToTop = ConstraintLayout.LayoutParams.UNSET
            previewParams?.bottomToTop = R.id.ezu
            previewParams?.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            previewParams?.topMargin = DisplayUtils.dpToPx(5f)
            previewParams?.bottomMargin = DisplayUtils.dpToPx(30f)
            selectView?.onShow()
        } else {
            previewParams?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            previewParams?.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            previewParams?.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            previewParams?.topMargin = DisplayUtils.dpToPx(30f)
            previewParams?.bottomMargin = DisplayUtils.dpToPx(5f)
            selectView?.onHide()
        }
    }

    override fun getLayoutId(): Int = R.layout.p5

    /**
     * Makes the dialog window fill the screen height, whatever getDefaultHeight returns.
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Logs the same cancel event as the close buttons before the normal back handling.
     */
    override fun onBackPressed() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "cancel_connect_live", "livetype", fromSource)
        super.onBackPressed()
    }

    /**
     * The base class handles the click first; the when then runs for the same view.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.etj -> {
                dismiss()
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "cancel_connect_live", "livetype", fromSource)
            }
            // bc1 dismisses without logging the cancel event that etj and btn_cancel send.
            R.id.bc1 -> dismiss()
            com.qihoo.qchatkit.R.id.btn_cancel -> {
                dismiss()
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "cancel_connect_live", "livetype", fromSource)
            }
            // Switches to video. Leaving audio or AR calls setConnectState(false, false), and
            // leaving AR also hides the select view. Pressing it while already in video only
            // reapplies the visibilities.
            R.id.bc2 -> {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "video_type_connect_live", "livetype", fromSource)
                if (currentMode == modeAudio) {
                    voiceTypeButton?.setBackgroundResource(R.drawable.fj)
                    setConnectState(false, false)
                } else if (currentMode == modeAr) {
                    applySelectLayout(false)
                    setConnectState(false, false)
                    arTypeButton?.setBackgroundResource(R.drawable.fj)
                }

                currentMode = modeVideo
                blurredAvatar?.visibility = View.GONE
                avatarImage?.visibility = View.GONE
                lottieView?.visibility = View.GONE
                // The !! throws if the layout has no R.id.js. loop(false) ends the repeat rather
                // than cancelling, so the hidden animation stops after its current cycle.
                if (lottieView!!.isAnimating) {
                    lottieView!!.loop(false)
                }
                beautyButton?.visibility = View.VISIBLE
                videoTypeButton?.setBackgroundResource(R.drawable.el)
            }
            // Switches to audio. Leaving video collapses the expanded preview, and leaving AR
            // hides the select view. Both paths then call setConnectState(true, false).
            R.id.bc0 -> {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "voice_type_connect_live", "livetype", fromSource)
                if (currentMode == modeVideo) {
                    videoTypeButton?.setBackgroundResource(R.drawable.fj)
                    applyPreviewLayout(false)
                    setConnectState(true, false)
                } else if (currentMode == modeAr) {
                    applySelectLayout(false)
                    arTypeButton?.setBackgroundResource(R.drawable.fj)
                    setConnectState(true, false)
                }

                currentMode = modeAudio
                blurredAvatar?.visibility = View.VISIBLE
                avatarImage?.visibility = View.VISIBLE
                lottieView?.visibility = View.VISIBLE
                // Restarts the looping animation from frame 0 only when it is not already running,
                // so repeated taps do not reset it.
                if (!lottieView!!.isAnimating) {
                    lottieView!!.progress = 0f
                    lottieView!!.loop(true)
                    lottieView!!.playAnimation()
                }
                beautyButton?.visibility = View.GONE
                voiceTypeButton?.setBackgroundResource(R.drawable.el)
            }
            // An unsupported device gets a toast and an early return, leaving the mode unchanged.
            // When resources are missing, fileReady shows the ring and this branch shows the d79
            // toast, again without switching.
            R.id.bc3 -> {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "3D_type_connect_live", "livetype", fromSource)
                if (!VirtualLiveManager.isDeviceSupported()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.b5k), true)
                    return
                }
                if (fileReady()) {
                    // From video or audio, applySelectLayout(true) also collapses an expanded
                    // preview before showing the select view.
                    if (currentMode == modeAudio || currentMode == modeVideo) {
                        voiceTypeButton?.setBackgroundResource(R.drawable.fj)
                        videoTypeButton?.setBackgroundResource(R.drawable.fj)
                        applySelectLayout(true)
                        setConnectState(false, true)
                    }

                    currentMode = modeAr
                    blurredAvatar?.visibility = View.GONE
                    avatarImage?.visibility = View.GONE
                    lottieView?.visibility = View.GONE
                    if (lottieView!!.isAnimating) {
                        lottieView!!.loop(false)
                    }
                    beautyButton?.visibility = View.GONE
                    arTypeButton?.setBackgroundResource(R.drawable.el)
                }else {
                    ToastUtils.showCustomToast(AppEnvLite.getContext()!!, StringUtils.getString(R.string.d79)!!, true)
                }
            }
            // Stores the link type string, then reports the current mode. The string and the
            // callback are chosen by the same currentMode, so they always agree. The dialog is not
            // dismissed here.
            R.id.u1 -> {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "agree_connect_live", "livetype", fromSource)
                if (autoAgree) {
                    if (currentMode == modeVideo) {
                        VirtualLiveManager.setLinkType("video")
                        getCameraCallback()?.onVideoClicked()
                    } else if (currentMode == modeAudio) {
                        VirtualLiveManager.setLinkType("audio")
                        getCameraCallback()?.onAudioClicked()
                    } else if (currentMode == modeAr) {
                        VirtualLiveManager.setLinkType("ar")
                        getCameraCallback()?.onArClicked()
                    }
                } else {
                    if (currentMode == modeVideo) {
                        VirtualLiveManager.setLinkType("video")
                        getCameraCallback()?.onLinkModeSelected("video")
                    } else if (currentMode == modeAudio) {
                        VirtualLiveManager.setLinkType("audio")
                        getCameraCallback()?.onLinkModeSelected("audio")
                    } else if (currentMode == modeAr) {
                        VirtualLiveManager.setLinkType("ar")
                        getCameraCallback()?.onLinkModeSelected("ar")
                    }
                }
            }
            // The beauty button is shown only in video mode, so this toggle only runs from there.
            R.id.b_k -> {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "beauty_mode_adjust_button", "livetype", fromSource)
                toggleLayout()
            }
            // An explicit empty branch, so clicks on the preview reach only super.onClick.
            com.qihoo.qchatkit.R.id.camera_preview -> {}
        }
    }

    /**
     * On short screens the dialog switches to a custom size. The check is whether 765dp exceeds
     * the screen height. The height then becomes the screen minus 365dp, and the width is scaled
     * 275:400 from getTargetHeight with integer division. For example, a height of 670 gives
     * 670*275/400 = 460.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val screenHeight = AppEnvLite.getContext().resources.displayMetrics.heightPixels
        if (DisplayUtils.dpToPx(365f + 400f) > screenHeight) {
            setCustomSize(true)
            setCustomHeight(screenHeight - DisplayUtils.dpToPx(365f))
            setCustomWidth(getTargetHeight()*275/400)
        }
        super.onCreate(savedInstanceState)

        beautyButton = findViewById(R.id.b_k)
        beautyButton?.setOnClickListener(this)
        previewContainer = findViewById(R.id.et6)
        findViewById<View>(R.id.bc1).setOnClickListener(this)
        findViewById<View>(com.qihoo.qchatkit.R.id.btn_cancel).setOnClickListener(this)
        findViewById<View>(R.id.u1).setOnClickListener(this)
        videoTypeButton = findViewById(R.id.bc2)
        videoTypeButton?.setOnClickListener(this)
        voiceTypeButton = findViewById(R.id.bc0)
        voiceTypeButton?.setOnClickListener(this)
        arTypeButton = findViewById(R.id.bc3)
        arTypeButton?.setOnClickListener(this)
        selectView = findViewById(R.id.ezu)
        lottieView = findViewById(R.id.js)
        // Hands the texture view to the base class, which renders the camera into it.
        setRenderView(findViewById<RenderTextureView>(com.qihoo.qchatkit.R.id.camera_preview))
        blurredAvatar = findViewById(R.id.b88)
        avatarImage = findViewById(R.id.b89)
        circleProgress = findViewById(R.id.ew3)
        // The preview, blurred avatar and container get the same target size, so they overlap
        // exactly.
        if (hasTargetSize()) {
            (getPreviewView()?.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
                width = getTargetWidth()
                height = getTargetHeight()
            }
            (blurredAvatar?.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
                width = getTargetWidth()
                height = getTargetHeight()
            }
            (previewContainer?.layoutParams as ConstraintLayout.LayoutParams?)?.apply {
                width = getTargetWidth()
                height = getTargetHeight()
            }
        }

        loadAvatar(UserUtilsLite.getUserAvatar())
        setVoiceOn(voiceOn)
        // Entry mode 2 starts in video with the stored expanded state. Entry mode 1 repeats the
        // audio setup from the bc0 branch but skips setConnectState. Any other value keeps
        // currentMode at video but leaves no mode button marked.
        if (getEntryMode() == 2) {
            applyPreviewLayout(expanded)
            currentMode = modeVideo
            videoTypeButton?.setBackgroundResource(R.drawable.el)
        } else if (getEntryMode() == 1) {
            applyPreviewLayout(false)
            videoTypeButton?.setBackgroundResource(R.drawable.fj)

            currentMode = modeAudio
            blurredAvatar?.visibility = View.VISIBLE
            avatarImage?.visibility = View.VISIBLE
            lottieView?.visibility = View.VISIBLE
            // The same !! rule as in onClick applies: the layout must contain R.id.js.
            if (!lottieView!!.isAnimating) {
                lottieView!!.progress = 0f
                lottieView!!.loop(true)
                lottieView!!.playAnimation()
            }
            beautyButton?.visibility = View.GONE
            voiceTypeButton?.setBackgroundResource(R.drawable.el)
        }

        // A role choice triggers onSelectChanged and a live-type choice triggers onSelectFinished.
        // State changes and close clicks are ignored.
        selectView?.setSelectListener(object : VirtualLiveSelectView.VirtualSelectListener{
            override fun onRoleSelect(info: VirtualLiveSelectInfo?, index: Int) {
                this@PartyRoomCameraPreviewDialog.onSelectChanged()
            }

            override fun onStateChanged(checked: Boolean) {

            }

            override fun onLiveTypeSelect(info: VirtualLiveSelectInfo?, index: Int) {
                this@PartyRoomCameraPreviewDialog.onSelectFinished()
            }

            override fun onCloseClick() {
            }
        })
    }

    companion object {
        // Starts loading the missing dynamic files and returns false when they are not ready yet
        @JvmStatic
        fun checkFilesLoaded() : Boolean{
            // Only the REQUIRED list decides the result, but the load is started for every name in
            // FilesWishList.ALL.
            val files = FilesWishList.REQUIRED.toList()
            if (!DynamicLoaderMgr.getInstance().isLoaded(files)) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.n2), true)
                val results = hashMapOf<String, Int>()
                // Each name in ALL is mapped to 100 in the map passed to startLoad. A duplicate
                // name would only overwrite its own entry.
                for (k in FilesWishList.ALL) {
                    results[k] = 100
                }
                DynamicLoaderMgr.getInstance().startLoad(null, results)
                return false
            }
            return true
        }
    }
}
