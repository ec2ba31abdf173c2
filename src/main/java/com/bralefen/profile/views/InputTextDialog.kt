/*
 * A text-entry dialog built through create(), which stores the initial text that onCreate applies.
 * A watcher enforces an optional length limit: onTextChanged remembers the last text that fit, and
 * afterTextChanged restores it when the limit is exceeded. The watcher also toggles the clear
 * button and switches the text colour once the content differs from the initial value. Confirm and
 * cancel are passed to EditTextCallback along with the dialog itself, and dismissing the dialog
 * empties the field.
 */
package com.bralefen.profile.views

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bralefen.base.dialog.BaseDialog
import com.bralefen.utils.ToastUtils
import com.qihoo.qchat.R
import com.qihoo.qchatkit.view.SimpleTextWatcher

class InputTextDialog private constructor(private val activity: Activity) : BaseDialog(activity) {
    private var editText : EditText? = null
    private var confirmButton : TextView? = null
    private var cancelButton: TextView? = null
    private var clearButton: View? = null
    /**
     * 0 means no limit. setMaxLength ignores non-positive values, so this stays 0 or positive.
     */
    private var maxLength: Int = 0
    /**
     * Flips to true once and is never reset here, so the colour change happens at most once.
     */
    private var userEdited: Boolean = false
    private var initialText : String? = ""
    /**
     * The last text within maxLength, used as the rollback target.
     */
    private var lastText: String = ""

    private var callback: EditTextCallback? = null

    private val editContentTextWatcher = object : SimpleTextWatcher() {

        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            // onTextChanged runs first, so lastText still holds the previous text that fit.
            // Example with maxLength 5: going from "hello" to "hello!" shows the toast and leaves
            // lastText as "hello". This branch then restores "hello", and the re-entrant call that
            // follows sees length 5 and passes.
            if (maxLength > 0 && (editable?.length ?: 0) > maxLength) {
                //禁止继续输入
                editText?.setText(lastText)
                //设置光标在最后
                if ((editText?.length() ?: 0) >= maxLength) {
                    // A restored text shorter than maxLength puts the cursor at its own end,
                    // since setSelection(maxLength) would be out of range.
                    editText?.setSelection(maxLength)
                } else {
                    editText?.setSelection(editText?.length() ?: 0)
                }
            }
            clearButton?.visibility = if ((editable?.length ?: 0) <= 0) View.GONE else View.VISIBLE
            val text = editText?.text?.toString()
            // TextUtils.equals treats two nulls as equal. The colour switch happens on the first
            // change away from the initial text.
            if (!TextUtils.equals(text, initialText) && !userEdited) {
                editText?.setTextColor(activity.resources.getColor(R.color.color_gray_333333))
                userEdited = true
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            super.beforeTextChanged(charSequence, start, before, count)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            //目前的长度
            val str = s?.toString() ?: ""
            val len = str.length
            // With no limit, lastText is never updated.
            if (maxLength > 0) {
                if (len > maxLength) {
                    ToastUtils.showToast(context, activity.getString(com.kailintv.xiaotuailiao.R.string.bw6))
                } else {
                    lastText = str
                }
            }
        }
    }

    private val inputFilter = InputFilter { sequence, start, end, spanned, dstart, dend -> filterNewlines(sequence, start, end, spanned, dstart, dend) }

    private fun filterNewlines(sequence: CharSequence, start: Int, end: Int, spanned: Spanned?, dstart: Int, dend: Int): CharSequence {
        // Only newline characters are removed from the inserted text; everything else is kept.
        return sequence.toString().replace("\n", "")
    }

    private fun getInputText() = editText?.text?.toString() ?: ""
    override fun dismiss() {
        super.dismiss()
        // Clearing the text also fires the watcher, which hides the clear button.
        this.editText?.text?.clear()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            // The dialog is passed along so the callback decides whether to dismiss; nothing is
            // dismissed here.
            confirmButton -> callback?.onConfirm(getInputText(), this)
            cancelButton -> callback?.onCancel(this)
            clearButton -> editText?.text?.clear()
        }
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.o3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editText = findViewById(com.bralefen.byteeffect.R.id.edit_content)
        editText?.addTextChangedListener(editContentTextWatcher)
        // If the initial text is longer than the limit, lastText stays "", so the first edit over
        // the limit rolls the field back to empty.
        this.initialText?.let {
            this.editText?.setText(it)
            this.editText?.setSelection(it.length)
            if (maxLength == 0 || it.length <= maxLength) {
                this.lastText = it
            }
        }

        clearButton = findViewById<View>(com.kailintv.xiaotuailiao.R.id.eq3)
        clearButton?.setOnClickListener(this)
        // The watcher fired during the setText above while clearButton was still null, so its
        // visibility is set here instead.
        clearButton?.visibility = if ((editText?.text?.length ?: 0) <= 0) View.GONE else View.VISIBLE

        confirmButton = findViewById(com.kailintv.xiaotuailiao.R.id.eev)
        confirmButton?.setOnClickListener(this)
        cancelButton = findViewById(com.qihoo.qchatkit.R.id.tv_cancel_btn)
        cancelButton?.setOnClickListener(this)
    }

    fun setCallback(callback: EditTextCallback?) {
        this.callback = callback
    }

    fun setMaxLength(max: Int) {
        // A non-positive value leaves any previous limit in place.
        if (max <= 0)
            return
        this.maxLength = max
        // Before onCreate, editText is null, so only the limit is stored and the newline filter is
        // not installed. The assignment replaces any existing filters.
        this.editText?.filters = arrayOf(inputFilter)
    }

    interface EditTextCallback {
        fun onConfirm(text: String?, dialog: InputTextDialog)
        fun onCancel(dialog: InputTextDialog)
    }

    companion object {
         /**
          * The constructor is private, so this is the only way to obtain an instance.
          */
         fun create(context: Activity, initialValue: String?) = InputTextDialog(context).also {
             it.initialText = initialValue
         }
    }
}
