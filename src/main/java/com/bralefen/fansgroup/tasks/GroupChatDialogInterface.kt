/*
 * Declares one method that must return a non-null Dialog for a FragmentActivity, honouring a
 * cancel flag.
 */
package com.bralefen.fansgroup.tasks

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

interface GroupChatDialogInterface {
    /**
     * 接口创建弹窗
     */
    fun createDialog(
        d: Dialog?,
        a: FragmentActivity,
        s: Long,
        g: String,
        n: Int,
        r: Int,
        cancel: Boolean
    ): Dialog
}
