/*
 * Default confirm just dismisses the dialog; subclasses can override and call super.
 */
package com.bralefen.nearby.live.views

import android.app.Dialog

abstract class SimpleBottomInputListener : BottomInputListener {
    override fun onConfirm(inputText: String?, inputDialog: Dialog?) {
        inputDialog?.dismiss()
    }
}
