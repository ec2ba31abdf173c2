/*
 * Shows a fixed insufficient-balance dialog whose confirm button, labelled for recharging, asks
 * the injected club interface to open recharge. Cancel and Trigger do nothing.
 */
package com.bralefen.bossclub.privilege.join

import android.content.Context
import com.bralefen.bossclub.InjectHelper
import com.bralefen.dialog.CustomDialogNew

class NoEnoughDialog(context: Context) : CustomDialogNew(context) {
    init {
        // Tapping outside does not dismiss it, so the user has to press a button.
        setCanceledOnTouchOutside(false)
        setTitleText("余额不足")
        setContentText("当前余额不足，充值才可以开通，去充值吧～")
        setConfirmText("充值")
        setDismissListener(object : DismissListener() {
            override fun Trigger(obj: Any?) {
            }

            override fun onCLickOk() {
                // If InjectHelper.getBossClubInterface() returns null, pressing confirm does nothing.
                InjectHelper.getBossClubInterface()?.openRecharge(context)
            }

            override fun onClickCancel() {
            }
        })
    }
}
