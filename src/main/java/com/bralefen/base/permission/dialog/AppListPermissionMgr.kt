/*
 * Decides whether to show an app-list permission dialog once per call type, and shows it.
 * shouldShow returns false once the user has agreed, or while the manager is disabled, and also
 * when this type was already shown. Otherwise the watch-live type also needs more than a day since
 * the recorded first login. toShowPermission marks the type as shown, then builds or reuses a
 * single dialog held in a shared field. The dismiss, confirm and cancel callbacks clear that
 * field. Confirm also stores agreement, and both buttons notify the listener and log an event.
 */
package com.bralefen.base.permission.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import com.bralefen.baseui.R
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite

object AppListPermissionMgr {
    /** The callers reach the object through this field. */
    @JvmField
    val instance: AppListPermissionMgr = this

    private const val KEY_FIRST_LOGIN_TIME = "key_first_login_time"
    private const val KEY_APP_LIST_AGREED = "key_applist_agreed"
    /**
     * This is a prefix: the enum constant's name is appended to it, giving one key per call type,
     * for example the prefix followed by CALL_TYPE_TASK_CENTER.
     */
    private const val KEY_APP_LIST_DIALOG_SHOWED = "key_applist_dlg_showed_"

    enum class CALL_TYPE {
        CALL_TYPE_TASK_CENTER, //任务中心
        CALL_TYPE_WATCH_LIVE //观看直播间
    }

    private var enabled = true

    /**
     * Holds the dialog between calls; it is set back to null only through setDialog from the
     * dialog's callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    private var dialog: CustomDialogNew? = null

    fun shouldShow(callType: CALL_TYPE): Boolean {
        //是否已同意
        if (isAgreed()) {
            return false
        }
        //已显示过弹窗
        if (PreferenceManagerLite.getBoolean(KEY_APP_LIST_DIALOG_SHOWED + callType, false)) {
            return false
        }
        return when (callType) {
            CALL_TYPE.CALL_TYPE_TASK_CENTER -> true
            CALL_TYPE.CALL_TYPE_WATCH_LIVE -> isFirstLoginOverDay()
        }
    }

    /**
     * 首次登录超过24小时
     */
    fun isFirstLoginOverDay(): Boolean {
        val firstLoginTime = PreferenceManagerLite.getLong(KEY_FIRST_LOGIN_TIME, 0L)
        // With no recorded login, the default 0 makes the elapsed time equal the current epoch
        // millis, so this returns true.
        return System.currentTimeMillis() - firstLoginTime > DateUtils.DAY_IN_MILLIS
    }

    /**
     *  开关关闭时视为已同意，否则读取本地记录
     */
    fun isAgreed(): Boolean {
        if (!enabled) {
            return true
        }
        return PreferenceManagerLite.getBoolean(KEY_APP_LIST_AGREED, false)
    }


    /**
     *  记录首次登录时间
     */
    fun recordFirstLogin() {
        // Writes only once; a nonzero stored time is never overwritten.
        if (PreferenceManagerLite.getLong(KEY_FIRST_LOGIN_TIME, 0) != 0L) {
            return
        }
        PreferenceManagerLite.putLong(KEY_FIRST_LOGIN_TIME, System.currentTimeMillis())
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun setDialog(dialog: CustomDialogNew?) {
        this.dialog = dialog
    }

    fun toShowPermission(callType: CALL_TYPE, context: Context, listener: Listener?) {
        // Requires an Activity context, since the cast happens before the try block.
        if ((context as Activity).isFinishing) {
            return
        }
        // When the dialog is skipped, the listener finishes at once; otherwise only the confirm or
        // cancel buttons call onFinish.
        if (!shouldShow(callType)) {
            listener?.onFinish()
            return
        }

        // The type is marked as shown before the dialog is displayed, so a failure while showing
        // still suppresses it for this call type.
        PreferenceManagerLite.putBoolean(KEY_APP_LIST_DIALOG_SHOWED + callType, true)
        try {
            // A previous dialog is dismissed only if its Activity is still alive. The field is not
            // cleared here, so the run block builds a new dialog only when the field is already
            // null.
            if (dialog?.context != null && !(dialog?.context as Activity).isFinishing) {
                dialog?.dismiss()
            }
            dialog ?: run {
                dialog = CustomDialogNew(
                    context,
                    R.layout.dialog_app_list_permission
                )

                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setTitleText(StringUtilsLite.getString(R.string.app_list_permission_title))
                dialog?.setContentText(StringUtilsLite.getString(R.string.app_list_permission_content))
                dialog?.setConfirmText(StringUtilsLite.getString(R.string.app_list_permission_confirm))
                dialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                    override fun Trigger(o: Any?) {
                        setDialog(null)
                    }

                    override fun onCLickOk() {
                        setDialog(null)
                        listener?.onFinish()
                        // 允许
                        PreferenceManagerLite.putBoolean(KEY_APP_LIST_AGREED, true)
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            "app_list_request", "type",
                            "approve"
                        )
                    }

                    override fun onClickCancel() {
                        setDialog(null)
                        listener?.onFinish()
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            "app_list_request", "type",
                            "refuse"
                        )
                    }
                })
            }
            dialog?.show()
        } catch (ignored: Exception) {
        }
    }

    interface Listener {
        fun onFinish()
    }
}
