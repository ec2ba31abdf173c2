/*
 * Keeps at most one private-message chat dialog open. showChatDialog closes any current dialog
 * before it creates and shows a new one for the given user. dismissChatDialog closes the dialog
 * and clears the reference.
 */
package com.bralefen.detail.refactor.dialog

import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.AuchorBean
import com.bralefen.newimchat.main.ImChatDialog

/**
 * 私信聊天窗口的管理者
 *
 */
class LiveChatDialogManager{
    private fun isActivityUnavailable(activity: BaseFragmentActivity?): Boolean {
        if (activity == null) {
            return true
        }
        return activity.isFinishing || activity.isActivityDestroyed
    }

    private var chatDialog: ImChatDialog? = null
    /**
     * Always 1 in this class; passed to every ImChatDialog it creates.
     */
    private var chatMode = 1

    fun showChatDialog(
        uid: AuchorBean?,
        activity: BaseFragmentActivity?,
        isProomPrivateLetterEnable: Boolean,
        enableWholeSignal: Boolean,
        isFromPublicScreen: Boolean,
    ) {
        // A null user, or a finishing or destroyed activity, returns early and leaves any open
        // dialog as it is.
        if (uid == null) {
            return
        }
        if (isActivityUnavailable(activity)) {
            return
        }
        dismissChatDialog()
        chatDialog = ImChatDialog(
            activity, 1,
            uid, chatMode, isProomPrivateLetterEnable, enableWholeSignal,
            0, isFromPublicScreen
        )
        chatDialog?.let {
            it.setViewMode(3)
            it.show()
        }
    }

    fun dismissChatDialog() {
        chatDialog?.let {
            // Failures while dismissing are only printed; the reference is cleared either way.
            try {
                if (it.isShowing) {
                    it.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        chatDialog = null
    }
}
