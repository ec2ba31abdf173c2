/*
 * Callback for the confirm button, receiving the typed text and the open dialog.
 */
package com.bralefen.nearby.live.views

import android.app.Dialog

interface BottomInputListener {
    fun onConfirm(
        inputText: String?,
        inputDialog: Dialog?
    )
}
