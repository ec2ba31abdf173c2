package com.bralefen.guard.dialog

/** Told by the expedition list dialog when an expedition was sent from it. */
interface ExpeditionListDialogListener {
    fun onAction()
}
