/*
 * Collects dialog settings through chainable setters and applies them to a new BottomInputDialog
 * on each build; show builds and shows in one step. Defaults come from init: a 155dp input height,
 * empty strings, max length 0 and keyboard adjust on. Only max length, hint and listener have
 * setters, so the other fields always keep their defaults.
 */
package com.bralefen.nearby.live.views

import android.content.Context

import com.bralefen.resources.utils.Resource

import kotlin.jvm.JvmStatic

class BottomInputDialogBuilder private constructor(context: Context) {
    private val context: Context

    private var title: String?
    private var hint: String?
    private var confirmText: String?
    private var maxLength = 0
    private var height = 0
    private var inputText: String?
    private var softInputAdjust = true
    private var listener: BottomInputListener? = null
    fun setMaxLength(maxLength: Int): BottomInputDialogBuilder {
        this.maxLength = maxLength
        return this
    }

    fun setHint(hint: String?): BottomInputDialogBuilder {
        this.hint = hint
        return this
    }

    fun setListener(listener: BottomInputListener?): BottomInputDialogBuilder {
        this.listener = listener
        return this
    }

    /**
     * Empty title, input text and confirm text are skipped, so the dialog keeps its layout text.
     * setMaxLength runs before setInputText so the counter reset does not erase the count for
     * preset text.
     */
    fun build(): BottomInputDialog {
        val dialog: BottomInputDialog = BottomInputDialog.Companion.create(context)
        if (!title.isNullOrEmpty()) {
            dialog.setTitleText(title)
        }
        dialog.setMaxLength(maxLength)
        dialog.setInputHeight(height)
        dialog.setInputHint(hint)
        if (!inputText.isNullOrEmpty()) {
            dialog.setInputText(inputText)
        }
        dialog.setSoftInputAdjust(softInputAdjust)
        if (!confirmText.isNullOrEmpty()) {
            dialog.setConfirmText(confirmText)
        }
        dialog.setListener(listener)
        return dialog
    }

    fun show() {
        build().show()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): BottomInputDialogBuilder {
            return BottomInputDialogBuilder(context)
        }
    }

    init {
        // dpToPx converts 155dp to pixels for the current display.
        height = Resource.dpToPx(155)
        inputText = ""
        title = ""
        hint = ""
        confirmText = ""
        this.context = context
    }
}
