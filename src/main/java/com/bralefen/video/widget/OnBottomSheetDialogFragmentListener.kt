package com.bralefen.video.widget

/**
 * Told when a comment bottom sheet has been closed, so the page under it can undo what it did for
 * the sheet.
 */
interface OnBottomSheetDialogFragmentListener {
    fun onDismiss()
}
