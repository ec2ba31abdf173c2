/*
 * Holds fixed privacy-flow flags that are set once through the constructor and read through plain
 * getters; PrivacyConfig supplies the app's values. needsPrivacyDialog and isPrivacyPolicyPending
 * derive decisions from three of these flags, and the second also uses login state and
 * PrivatePolicyManager.
 */
package com.bralefen.privacy

import com.bralefen.base.permission.dialog.PrivatePolicyManager
import com.bralefen.user.UserUtilsLite

open class PrivacyCommon(
        // 是否显示隐私政策
        private val showPrivacyDialog: Boolean = false,
        // 是否显示用户拒绝隐私政策时的弹窗
        private val showPrivacyDialogDeny: Boolean = false,
        // 用户点击弹窗外围是否关闭,默认不可关闭
        private val privacyDialogTouchOutside: Boolean = false,
        // 用户同意隐私政策主按钮文案
        private val privacyDialogConfirmText: String = "同意并进入应用",
        // 是否显示个性化推荐选项
        private val showRecommendSwitch: Boolean = false,
        // 是否在弹出隐私政策窗口前初始化qdas
        private val openQdasBeforePrivacy: Boolean = true,
        // 每次进入应用时都检测设备信息权限
        private val showPhonePermissionEveryTime: Boolean = true,
        // 拒绝电话权限时展示h5提示
        private val showH5WhenDenyPhonePermission: Boolean = true) {

    fun getOpenQdasBeforePrivacy() = openQdasBeforePrivacy

    fun getPrivacyDialogConfirmText() = privacyDialogConfirmText

    fun getPrivacyDialogTouchOutside() = privacyDialogTouchOutside

    fun getShowH5WhenDenyPhonePermission() = showH5WhenDenyPhonePermission

    fun getShowPhonePermissionEveryTime() = showPhonePermissionEveryTime

    fun getShowPrivacyDialog() = showPrivacyDialog

    fun getShowPrivacyDialogDeny() = showPrivacyDialogDeny

    fun getShowRecommendSwitch() = showRecommendSwitch


    /**
     * 是否需要展示隐私政策弹窗
     */
    fun needsPrivacyDialog(): Boolean {
        // True only for showing dialog, showing deny, and no outside-touch dismissal;
        // PrivacyConfig's (true, true, false) gives true.
        return showPrivacyDialog && showPrivacyDialogDeny && !privacyDialogTouchOutside
    }

    /**
     * 判断隐私政策是否同意
     * true 表示隐私政策已经同意了
     * false 表示还没同意
     */
    fun isPrivacyPolicyPending(): Boolean {
        // 不需要弹窗表示同意
        if (!showPrivacyDialog) {
            // Each early return treats the policy as agreed: the dialog is off, the deny prompt is
            // off, or the user is logged in.
            return true
        }
        if (!showPrivacyDialogDeny) {
            return true
        }
        if (UserUtilsLite.isLogin()) {
            return true
        }
        // Only outside-touch and the two manager checks can still fail here. For example, with
        // PrivacyConfig and a logged-out user who agreed by dialog but whose shouldSkipPolicy is
        // false, the result is false.
        return showPrivacyDialog
                && showPrivacyDialogDeny
                && !privacyDialogTouchOutside
                && PrivatePolicyManager.getInstance().shouldSkipPolicy()
                && PrivatePolicyManager.getInstance().isAgreedByDialog()
    }
}
