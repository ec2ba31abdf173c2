/*
 * Shows a full-screen dialog that holds a personal fans-group page for one user id, with the
 * chosen tab carried in the fragment arguments. The static helpers build those arguments and find
 * the dialog by a fixed tag so a second copy is not opened. They also raise disturb state 4, which
 * onDismiss clears. When the view is created, the inner page is added once under its own tag, and
 * refreshPersonalFansGroup finds it again by that tag.
 */
package com.bralefen.fansgroup

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.bean.AuchorBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Utils
import com.kailintv.xiaotuailiao.R

class FansGroupDialogFragment : DialogFragment(), FansGroupCardView.OnShowRankDialog {
    /**
     * Read from the arguments in onCreate; if it is null, no inner page is added.
     */
    private var uid: String? = null
    private var selectedIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DisplayUtils.isLandscape()
        setStyle(STYLE_NO_FRAME, R.style.wf)
        arguments?.let {
            uid = it.getString(KEY_UID)
            selectedIndex = it.getInt(KEY_SELECTED_INDEX, 1)
        }
    }

    override fun getTheme(): Int {
        return R.style.ub
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tv, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the flag that showFansGroupWithIndex sets to true, so the state stays raised only
        // while this dialog exists.
        DialogDisturbWatcher.getInstance().setDisturbState(4,false)
    }

    override fun onStart() {
        super.onStart()
        val activity = activity
        // Copies the host activity's FLAG_FULLSCREEN bit; a missing activity or window counts as
        // not fullscreen.
        val isFullScreenMode = if (activity == null) {
            false
        } else {
            ((activity.window?.attributes?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        }
        val window = dialog!!.window
        if (window != null) {
            val lp = window.attributes
            // The window covers the whole screen, so taps outside the content land on the
            // touch_outside view that dismisses the dialog.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            if (isFullScreenMode) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On landscape notch screens, the content moves down with a 100-pixel top padding, and the
        // other sides are kept.
        if (DisplayUtils.isLandscape() && DeviceUtils.isNotchScreen()) {
            val fansContainer = view.findViewById<View>(R.id.aty)
            fansContainer?.setPadding(fansContainer.paddingLeft, 100, fansContainer.paddingRight, fansContainer.paddingBottom)
        }

        // The inner page is added only when no fragment exists under this tag, so a page restored
        // after recreation is not added twice.
        if (childFragmentManager.findFragmentByTag(FANS_GROUP_FRAGMENT) == null) uid?.let { tUid ->
            val fragmentManager = childFragmentManager
            val fansFragment = PersonalFansGroupFragment.newInstance(tUid, selectedIndex, 2, false, 2)
            fragmentManager.beginTransaction().add(R.id.aty, fansFragment, "FansGroupFragment").commit()
        }

        view.findViewById<View>(R.id.touch_outside).setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Does nothing when the inner page has not been added yet.
     */
    fun refreshPersonalFansGroup() {
        val frag = childFragmentManager.findFragmentByTag(FANS_GROUP_FRAGMENT)
        if (frag is PersonalFansGroupFragment) {
            frag.refreshData()
        }
    }

    companion object {
        private const val KEY_UID = "key_uid"
        private const val KEY_SELECTED_INDEX = "key_selected_index"
        private const val FANS_GROUP_FRAGMENT = "FansGroupFragment"
        @JvmStatic
        fun showFansGroupForAnchor(activity: Activity, bean: AuchorBean?) {
            if (Utils.isActivityInvalid(activity)) return
            if (bean == null) return
            if (activity is FragmentActivity) {
                val uid = bean.uid
                FansGroupDialogFragment.showFansGroupWithIndex(activity, uid ?: "", -1)
            }
        }

        // index -1 picks the tab by whether the anchor is the current user
        @JvmStatic
        fun showFansGroupWithIndex(activity: FragmentActivity?, anchorID: String, index: Int = -1) {
            if (activity == null || TextUtils.isEmpty(anchorID)) return
            var selectedIndex = index
            if (selectedIndex == -1) {
                // Example: with index -1, an anchor id equal to the logged-in user id gives tab 0,
                // and any other id gives tab 1.
                selectedIndex = if (anchorID == UserUtilsLite.getUserId()) 0 else 1
            }
            try {
                val fragmentManager = activity.supportFragmentManager
                // A fragment under this tag means the dialog is already open, so a repeated call
                // does nothing.
                val dialog = fragmentManager.findFragmentByTag("FansGroupDialogFragment")
                if (dialog == null) {
                    val fansGroupJoinDialogFragment = newInstance(anchorID, selectedIndex)
                    fansGroupJoinDialogFragment.show(fragmentManager, "FansGroupDialogFragment")
                    DialogDisturbWatcher.getInstance().setDisturbState(4,true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun showFansGroup(activity: FragmentActivity?, anchorID: String) {
            showFansGroupWithIndex(activity, anchorID)
        }

        @JvmStatic
        fun dismissFansGroup(activity: FragmentActivity?) {
            if (activity == null) {
                return
            }
            val mgr = activity.supportFragmentManager
            // Removes the dialog by tag with commitAllowingStateLoss, so this also works after the
            // state was saved; with no such fragment it is a no-op.
            val f = mgr.findFragmentByTag("FansGroupDialogFragment")
            if (f != null) {
                val ft = mgr.beginTransaction()
                ft.remove(f)
                ft.commitAllowingStateLoss()
            }
        }

        /**
         * Puts the uid and tab index into arguments so they survive recreation and are read back
         * in onCreate.
         */
        private fun newInstance(uid: String?, index: Int): FansGroupDialogFragment {
            val fragment = FansGroupDialogFragment()
            val args = Bundle()
            args.putString(KEY_UID, uid)
            args.putInt(KEY_SELECTED_INDEX, index)
            fragment.arguments = args
            return fragment
        }
    }
}
