/*
 * Shows a confirmation dialog with caller-supplied text, where the content and cancel button are
 * drawn at 14sp in the join_confirm_text color and the content is centered horizontally. Only the
 * confirm button calls onConfirm; cancel and Trigger do nothing.
 */
package com.bralefen.bossclub.privilege.join

import android.content.Context
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import com.bralefen.bossclub.R
import com.bralefen.dialog.CustomDialogNew

class JoinConfirmDialog(private val content: String, context: Context, val onConfirm: () -> Unit) : CustomDialogNew(context) {
    init {
        // With a null theme, the color is resolved without any theme attributes.
        val red = ResourcesCompat.getColor(context.resources, R.color.join_confirm_text, null)
        setContentText(content)
        contentView.run {
            textSize = 14f
            setTextColor(red)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        cancelButton.run {
            textSize = 14f
            setTextColor(red)
        }
        confirmButton.run {
            textSize = 14f
        }
        setDismissListener(object : DismissListener() {
            override fun onClickCancel() {}

            override fun Trigger(obj: Any?) {}

            override fun onCLickOk() {
                onConfirm()
            }
        })
    }
}
