/*
 * The base DialogFragment for the boss club screens.
 */
package com.bralefen.bossclub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.bralefen.bossclub.router.BaseBossClubRouter
import com.kailintv.xiaotuailiao.R

open class BaseBossClubDialogFragment : DialogFragment(), BaseBossClubRouter {

    override fun dismissSafely() {
        dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return R.style.BossClubDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on every creation of any subclass, before super.onCreate, so the interface is in
        // place before the fragment's own setup.
        InjectHelper.setBossClubInterface(BossClubInterfaceImpl)
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is created, which is why it is set in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BossClubDialogStyle)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.boss_club_dialog_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A missing activity, window or attributes counts as not fullscreen.
        var isFullScreen =
            ((activity?.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        // This assumes a dialog exists. Dialog fragments create it before onStart.
        var window = dialog!!.window
        if (window != null) {
            var windowParams = window.attributes
            // The dialog window fills the screen in both directions.
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
            // Assigning the attributes back is what makes the new size take effect.
            window.attributes = windowParams
            // 跟随Activity的全屏状态
            if (isFullScreen) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
    }
}
