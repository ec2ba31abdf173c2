/*
 * Holds one shared instance and shows the exit confirmation: showExitConfirmDialog builds a
 * CustomDialogV2, picks its warning from LinkStateGetter.isLinkShowing(), sets title and buttons,
 * registers the caller's DismissListener and shows it at once.
 */
package com.bralefen.proom

import android.content.Context
import com.bralefen.dialog.CustomDialogV2
import com.bralefen.mytask.view.LinkStateGetter

/**
 *
 * 直播间操作的状态管理器
 *
 */
class ProomStateManager {

    companion object {
        private val instance = ProomStateManager()

        fun getInstance() = instance
    }

    fun showExitConfirmDialog(context: Context, listener: CustomDialogV2.DismissListener) {
        val dialog = CustomDialogV2(context)
        // When isLinkShowing() is false the mic-on warning is used; when true, the link warning.
        if (!LinkStateGetter.isLinkShowing()) {
            dialog.setContentText("正在上麦中，需下麦后才可操作，确定结束吗？")
        } else {
            dialog.setContentText("正在连麦中，需取消连麦才可操作，确定结束吗？")
        }
        dialog.setTitleText("结束提醒")
        dialog.setConfirmText("确定")
        dialog.setCancelText("取消")
        dialog.setDismissListener(listener)
        dialog.show()
    }

}
