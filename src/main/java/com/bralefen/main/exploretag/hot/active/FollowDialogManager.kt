package com.bralefen.main.exploretag.hot.active

import android.app.Activity
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.manager.NotificationGuideManager
import com.bralefen.manager.NotificationPointManager
import com.bralefen.utils.SystemSettingsUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * An activity page (H5 "activeFollow") has followed an anchor: tells the user so, and when the
 * app's notifications are off asks, at most once a day for each kind of page, to turn them on so
 * that the anchor's lives are announced. "Not now" is remembered for that day.
 */
class FollowDialogManager private constructor() {

    fun follow(activity: Activity?, type: Int, uid: String?) {
        if (activity == null || activity.isFinishing || uid.isNullOrEmpty()) {
            return
        }
        val closeType = "_type_active_follow_$type"
        val guide = NotificationGuideManager.instance
        if (NotificationPointManager.areNotificationsEnabled2(activity) || !guide.shouldRemindFocusClose(closeType)) {
            ToastUtils.showToast(activity, activity.getString(R.string.home_follow_done))
            return
        }
        val dialog = CustomDialogNew(activity)
        dialog.setTitleText(activity.getString(R.string.home_follow_done))
        dialog.setContentText(activity.getString(R.string.home_follow_notify_guide))
        dialog.setOkText(activity.getString(R.string.home_follow_notify_open))
        dialog.setCancelText(activity.getString(R.string.home_follow_notify_later))
        dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun onCLickOk() {
                guide.saveGoToSettingTime(System.currentTimeMillis())
                SystemSettingsUtils.openNotificationSettings()
            }

            override fun onClickCancel() {
                guide.saveFocusCloseTime(closeType, System.currentTimeMillis())
            }

            override fun Trigger(obj: Any?) {
                guide.saveFocusCloseTime(closeType, System.currentTimeMillis())
            }
        })
        dialog.show()
    }

    companion object {
        private val INSTANCE = FollowDialogManager()

        @JvmStatic
        fun getInstance(): FollowDialogManager = INSTANCE
    }
}
