/*
 * A bottom dialog with a title, an EditText, a character counter, and cancel and confirm buttons.
 * onInit finds the views and wires the buttons and the counter watcher. The setters act on those
 * view fields, so before onInit runs each setter is a silent no-op. setMaxLength stores the limit
 * and installs a length filter that toasts when input is cut. Confirm hands the text and the
 * dialog to the BottomInputListener without dismissing, while cancel dismisses.
 */
package com.bralefen.nearby.live.views

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bralefen.base.dialog.BaseDialog
import com.bralefen.nearby.live.R
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.qihoo.qchatkit.view.SimpleTextWatcher

import kotlin.jvm.JvmStatic

class BottomInputDialog private constructor(context: Context) :
    BaseDialog(context, R.style.b) {
    private var listener: BottomInputListener? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null
    private var inputView: EditText? = null
    private var confirmView: Button? = null
    /**
     * Upper bound shown in the counter and enforced by the filter; 0 until setMaxLength runs.
     */
    private var maxLength = 0

    init {
        object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val length = s?.toString().orEmpty().length
                updateCount(length, maxLength)
            }
        }
    }

    /**
     * Returns null when the input view was not found.
     */
    private fun getInputText(): String? {
        return inputView?.text?.toString()
    }

    /**
     * Builds the counter from the R.string.f template with count and max.
     */
    private fun updateCount(count: Int, max: Int) {
        countView?.text = StringUtilsLite.formatString(R.string.f, count, max)
    }

    fun setTitleText(title: String?) {
        titleView?.text = title
    }

    fun setConfirmText(confirm: String?) {
        confirmView?.text = confirm
    }

    fun setListener(listener: BottomInputListener?) {
        this.listener = listener
    }

    /**
     * Assigning filters replaces any earlier filters on the input view.
     */
    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        inputView?.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(maxLength) {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // LengthFilter returns null when the edit fits and a shortened or empty sequence
                // when it must cut. So a non-null result means characters were dropped. For
                // example, with max 10 and 8 characters present, pasting 5 keeps the first 2 and
                // shows the toast.
                val ret = super.filter(source, start, end, dest, dstart, dend)
                if (ret != null) {
                    ToastUtils.showToast(
                        context, "最多设置" + this@BottomInputDialog.maxLength + "个字符"
                    )
                }
                return ret
            }
        })
        // Resets the counter to zero without reading the current text, so it must run before
        // setInputText, as the builder does.
        updateCount(0, maxLength)
    }

    /**
     * setText fires the onInit watcher, which refreshes the counter. The cursor then moves to the
     * end, and null places it at 0.
     */
    fun setInputText(inputText: String?) {
        inputView?.setText(inputText)
        val length = inputText?.length ?: 0
        inputView?.setSelection(length)
    }

    fun setInputHint(inputHint: String?) {
        inputView?.hint = inputHint
    }

    /**
     * Height is in pixels; the builder passes 155dp converted to pixels.
     */
    fun setInputHeight(inputHeight: Int) {
        val params = inputView?.getLayoutParams()
        params?.height = inputHeight
        inputView?.setLayoutParams(params)
    }

    /**
     * true requests the keyboard shown when the window opens. false turns off decor fitting of
     * system windows on API 30 and up, and requests the keyboard hidden on older APIs. Without a
     * window the call does nothing.
     */
    fun setSoftInputAdjust(adjust: Boolean) {
        if (window == null) {
            return
        }
        if (adjust) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window?.setDecorFitsSystemWindows(false)
            } else {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.a
    }

    override fun onInit() {
        super.onInit()
        titleView = findViewById(R.id.h0)
        countView = findViewById(R.id.d0)
        inputView = findViewById<EditText?>(R.id.k)
        confirmView = findViewById(R.id.e)
        // Both buttons route through onClick, which tells them apart by id.
        confirmView?.setOnClickListener(this)
        val cancelView =
            findViewById<Button?>(R.id.d)
        cancelView?.setOnClickListener(this)
        // Rewrites the counter as length/max on every change, including programmatic setText.
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                countView?.text = (s?.length ?: 0).toString() + "/" + maxLength
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Confirm leaves dismissal to the listener; SimpleBottomInputListener dismisses by default.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.d -> dismiss()
            R.id.e -> listener?.onConfirm(getInputText(), this)
            else -> {}
        }
    }

    /**
     * Gravity and width reported to BaseDialog: bottom and full width.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    companion object {
        @JvmStatic
        fun create(context: Context): BottomInputDialog {
            return BottomInputDialog(context)
        }
    }
}
