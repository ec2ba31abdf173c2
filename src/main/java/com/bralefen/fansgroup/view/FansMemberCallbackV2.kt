package com.bralefen.fansgroup.view

/**
 * What FansDialogV2 tells the member row: closed from its cancel button, an operation done on the
 * member, or dismissed without one.
 */
interface FansMemberCallbackV2 {
    fun onClose()
    fun onConfirm()
    fun onDismiss()
}
