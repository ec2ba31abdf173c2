package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PRoomBackgroundListener
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.PRoomChooseBackgroundsPageView
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils
import com.bralefen.utils.DisplayUtils

/**
 * The party room's background chooser, opened from the room settings at the bottom of the screen:
 * the room's backgrounds in titled groups (the featured group leads with the default background
 * and the user's own picture), the one the room wears marked. A tapped background is put on once
 * it is downloaded and goes to the room through [PRoomChooseBackgroundListener]; the user's own
 * picture opens the gallery instead (pictures and, where the room allows dynamic backgrounds,
 * videos), whose upload comes back through the room's settings.
 */
class PRoomChooseBackgroundsDialog private constructor(
    private val activity: Activity,
    private val proomId: String,
    private var chooseListener: PRoomChooseBackgroundListener?,
    private val canChooseVideo: Boolean
) : Dialog(activity, com.qihoo.qchatkit.R.style.UserMiniDialog), PRoomBackgroundListener {

    private val pageView: PRoomChooseBackgroundsPageView
    /** The background the room wears. */
    private var selectedBackground: PRoomBackgroundBean? = null
    /** The background last tapped, while it downloads and once it is put on. */
    private var currentBackground: PRoomBackgroundBean? = null

    init {
        val page = PRoomBackgroundsPageBean()
        page.title = "精选背景"
        pageView = PRoomChooseBackgroundsPageView.create(activity, page, this)
        setContentView(pageView)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight() / 2)
        }
        pageView.loadBackgrounds(proomId)
    }

    override fun onStart() {
        super.onStart()
        // A list that arrived before the chooser showed is put up now.
        pageView.flushPendingBackgrounds()
    }

    fun setChooseListener(listener: PRoomChooseBackgroundListener?) {
        chooseListener = listener
    }

    fun setSelectedBackground(background: PRoomBackgroundBean?) {
        selectedBackground = background
        pageView.refreshAdapter()
    }

    /**
     * The room's background changed (the user's upload, or another manager): it is the one worn
     * now, and while the chooser shows it is put on through the chooser, as the room leaves it to
     * the chooser then.
     */
    fun updateUploadedBackground(video: String?, image: String?) {
        val background = PRoomBackgroundBean()
        background.image = image
        background.thumb_image = image
        background.dynamic_background = video
        selectedBackground = background
        currentBackground = background
        pageView.refreshAdapter()
        if (isShowing) {
            chooseListener?.onChooseBackground(background)
        }
    }

    override fun onBackgroundApplied(background: PRoomBackgroundBean) {
        if (TextUtils.equals(background.id, LOCAL_BACKGROUND_ID)) {
            ProomUtils.startLocalMediaPicker(activity, REQUEST_PICK_BACKGROUND,
                if (canChooseVideo) "INTENT_SHOW_BOTH" else "INTENT_SHOW_PIC")
            return
        }
        selectedBackground = background
        pageView.refreshAdapter()
        chooseListener?.onChooseBackground(background)
    }

    override fun isEnabled(): Boolean = isShowing

    override fun getCurrentBackground(): PRoomBackgroundBean? = currentBackground

    override fun getSelectedBackground(): PRoomBackgroundBean? = selectedBackground

    override fun onBackgroundUpdated(background: PRoomBackgroundBean?) {
        currentBackground = background
        pageView.refreshAdapter()
    }

    companion object {
        /** The id of the chooser's entry for the user's own picture. */
        private const val LOCAL_BACKGROUND_ID = "local_background"

        /** The watch screen uploads a picture picked under this code as the room's background. */
        private const val REQUEST_PICK_BACKGROUND = 10006

        @JvmStatic
        fun newInstance(
            activity: Activity,
            proomId: String?,
            listener: PRoomChooseBackgroundListener?,
            canChooseVideo: Boolean
        ): PRoomChooseBackgroundsDialog {
            return PRoomChooseBackgroundsDialog(activity, proomId ?: "", listener, canChooseVideo)
        }
    }
}
