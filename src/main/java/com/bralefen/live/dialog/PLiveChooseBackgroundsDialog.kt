/*
 * Opened only through newInstance, the dialog is the page view's PLiveBackgroundListener: the page
 * view asks it for the marked background through getSelectedBackground and reports clicks, resets,
 * updates and applied backgrounds back to it. selectedBackground is the one state both sides
 * share. Each callback sets that field first, and then, depending on the event, redraws the list,
 * tells the screen's listener, or does both.
 */
package com.bralefen.live.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.adapter.PLiveBackgroundListener
import com.bralefen.live.dialog.viewitem.PLiveChooseBackgroundsPageView
import com.bralefen.utils.DisplayUtils

/**
 * The anchor's background chooser, at the bottom of the live (or prepare) screen: the backgrounds
 * of the live (an empty live id asks for the prepare screen's) in titled groups, the one worn
 * marked. A background is put on once it is downloaded; the pick and the closing go to the
 * screen's [PLiveChooseBackgroundListener].
 */
class PLiveChooseBackgroundsDialog private constructor(
    activity: Activity,
    private val liveId: String,
    private val chooseListener: PLiveChooseBackgroundListener?,
    private var selectedBackground: PRoomBackgroundBean?
) : Dialog(activity, com.qihoo.qchatkit.R.style.UserMiniDialog), PLiveBackgroundListener {

    private val pageView: PLiveChooseBackgroundsPageView

    init {
        // The page starts from an empty page bean; loadBackgrounds at the end of init fills it.
        pageView = PLiveChooseBackgroundsPageView.create(activity, PRoomBackgroundsPageBean(), this)
        setContentView(pageView)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Half the screen tall at the bottom: a 2000 px screen gives a 1000 px dialog.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight() / 2)
        }
        // Set before the first load, so every way of closing reaches the screen, a touch outside
        // included.
        setOnDismissListener { chooseListener?.onBackgroundDialogDismiss() }
        pageView.loadBackgrounds(liveId)
    }

    /**
     * A click moves the mark at once and redraws the list so the old mark goes; the screen hears
     * of the pick right away.
     */
    override fun onBackgroundClicked(background: PRoomBackgroundBean) {
        selectedBackground = background
        pageView.refreshAdapter()
        chooseListener?.onChooseBackground(background)
    }

    override fun getSelectedBackground(): PRoomBackgroundBean? = selectedBackground

    /**
     * Only stored: the page view keeps the list as it is.
     */
    override fun onBackgroundSelected(background: PRoomBackgroundBean?) {
        selectedBackground = background
    }

    /**
     * A reset loads the groups again for the same live id.
     */
    override fun onBackgroundsReset() {
        pageView.loadBackgrounds(liveId)
    }

    /**
     * An update redraws the mark but does not tell the screen's listener.
     */
    override fun onBackgroundUpdated(background: PRoomBackgroundBean?) {
        selectedBackground = background
        pageView.refreshAdapter()
    }

    /**
     * An applied background goes to the screen but the list is not redrawn here.
     */
    override fun onBackgroundApplied(background: PRoomBackgroundBean) {
        selectedBackground = background
        chooseListener?.onChooseBackground(background)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            activity: Activity?,
            liveId: String?,
            listener: PLiveChooseBackgroundListener?,
            selected: PRoomBackgroundBean?
        ): PLiveChooseBackgroundsDialog? {
            // No dialog for a missing or finishing activity; callers get null and must check it.
            if (activity == null || activity.isFinishing) {
                return null
            }
            // A null live id is passed on as an empty one.
            return PLiveChooseBackgroundsDialog(activity, liveId ?: "", listener, selected)
        }
    }
}
