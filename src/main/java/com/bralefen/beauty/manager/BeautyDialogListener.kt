/*
 * Callback with a single method, invoked when the user confirms a dialog.
 */
package com.bralefen.beauty.manager

interface BeautyDialogListener {
    fun onConfirm()

}
