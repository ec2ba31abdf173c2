package com.bralefen.video.widget

/**
 * Told when a bottom-sheet dialog (the feed comment sheet) goes away, so the list behind it can
 * scroll back.
 */
interface OnBottomSheetDialogFragmentListener {
    fun onDismiss()

    /** The sheet's own dismiss; by default the same as onDismiss. */
    fun onDialogDismissed() = onDismiss()
}
