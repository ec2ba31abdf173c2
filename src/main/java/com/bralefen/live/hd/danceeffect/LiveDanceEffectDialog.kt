/*
 * Wraps a ChooseDanceEffectLayout in a full-width dialog anchored to the bottom that closes on an
 * outside tap. The list request starts in the constructor, before the dialog is first shown.
 * setCallback and reset pass straight through; release() mutes the layout and then dismisses the
 * dialog.
 */
package com.bralefen.live.hd.danceeffect

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import com.bralefen.baseui.R

/**
 * The dance effects of the portrait live, shown at the bottom of the screen.
 */
class LiveDanceEffectDialog(activity: Activity) : Dialog(activity, R.style.BottomSelectionDialogTheme) {

    private val layout = ChooseDanceEffectLayout(activity)

    init {
        setContentView(layout)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        layout.initData()
    }

    fun setCallback(callback: ChooseDanceEffectCallback?) {
        layout.setCallback(callback)
    }

    fun reset() {
        layout.reset()
    }

    fun release() {
        layout.release()
        dismiss()
    }
}
