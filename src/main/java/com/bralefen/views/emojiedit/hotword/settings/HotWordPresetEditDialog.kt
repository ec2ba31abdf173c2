/*
 * Bottom dialog with a single-line text box for adding a preset hot word or editing an existing
 * one. The host calls setPreset before show. Each time the window attaches, bindPreset either
 * loads that preset's content or clears the box for the add entry. Every text change refreshes the
 * length counter, and the confirm button is enabled only while the box holds any text. Confirm
 * trims the text and passes it, with the bound preset, to EditCallback, and the dialog does not
 * dismiss itself on confirm.
 */
package com.bralefen.views.emojiedit.hotword.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.emojiedit.hotword.settings.bean.HotWordPresetBean
import com.kailintv.xiaotuailiao.R
import com.qihoo.qchatkit.view.SimpleTextWatcher

//配置新的/编辑预设热词
class HotWordPresetEditDialog : BottomShowDialog {

    private var input: EditText? = null
    private var counter: TextView? = null
    private var confirmButton: Button? = null
    private var preset: HotWordPresetBean? = null
    /**
     * Limit shown in the counter. onCreate sets it to 40, and setMaxLength keeps it in step with
     * the length filter.
     */
    private var maxLength: Int = 0

    companion object {
        /**
         * The constructor is private, so instances come only from this factory.
         */
        fun create(activity: Activity): HotWordPresetEditDialog {
            val dialog = HotWordPresetEditDialog(activity)
            return dialog
        }
    }

    private var editCallback: EditCallback? = null

    /**
     * Runs on every edit, including the setText call in setInputText, so text set in code also
     * updates the counter and button. Whitespace counts toward the length, so "  " enables the
     * button, and onClick then rejects it after trimming.
     */
    private val hotWordContentTextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val inputLength = s?.length ?: 0
            refreshCounter(inputLength, maxLength)
            confirmButton?.isEnabled = inputLength > 0
        }

    }

    //不能换行
    private val newlineFilter = InputFilter { source, _, _, _, _, _ ->
        source.toString().replace("\n", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.o0
    }

    private constructor(context: Activity) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.bbf)?.setOnClickListener(this)
        input = findViewById(R.id.agm)
        input?.addTextChangedListener(hotWordContentTextWatcher)
        counter = findViewById(R.id.e_m)
        confirmButton = findViewById(R.id.rd)
        confirmButton?.setOnClickListener(this)
        confirmButton?.isEnabled = false //默认不能点击
        // Must run after input is found, because while input is still null no filters would be
        // installed.
        setMaxLength(40)
        //自动打开键盘
        Utils.showSoftInput(context, input)
    }

    /**
     * Runs each time the dialog is shown, so a preset set between shows replaces the previous
     * text.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindPreset(preset)
    }

    fun setEditCallback(callback: EditCallback?) {
        this.editCallback = callback
    }

    fun setPreset(preset: HotWordPresetBean?) {
        this.preset = preset
    }

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        // Replaces the whole filter array, so the length limit and the newline removal apply both
        // to typing and to setText.
        input?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength), newlineFilter)
        // Resets the counter to 0 of the new limit even if the box already holds text. The next
        // text change corrects it.
        refreshCounter(0, maxLength)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id ?: return) {
            R.id.rd -> {
                // The button is enabled for whitespace-only text, so this trimmed check is what
                // blocks it. For example, "  " trims to empty and only a toast appears.
                val text: String = getInputText().trim()
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.bvy))
                    return
                }
                // The dialog stays open, and the receiver decides when to dismiss it.
                editCallback?.onConfirm(text, preset)
            }
            R.id.bbf -> {
                //close
                Utils.hideSoftInput(context, input?.windowToken)
                dismiss()
            }
        }
    }

    override fun initDialogAttrs(context: Context?) {
        super.initDialogAttrs(context)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * A null preset, or one with neither isAdd set nor inner content, leaves the previous text in
     * the box.
     */
    private fun bindPreset(preset: HotWordPresetBean?) {
        this.preset = preset
        if (preset?.isAdd == true) {
            setInputText("")
            return
        }
        if (preset?.preset != null) {
            val text = preset.preset?.content ?: ""
            setInputText(text)
        }
    }

    private fun getInputText(): String {
        return input?.text?.toString() ?: ""
    }

    private fun setInputText(text: String?) {
        // Filters also apply to setText, so the stored content can be longer than what actually
        // lands in the box.
        input?.setText(text)
        val position = text?.length ?: 0
        // Moves the cursor to the end. setSelection throws when the position exceeds the box's
        // length, for example when a 50-character preset is cut to 40, and that exception is
        // swallowed.
        try {
            input?.setSelection(position)
        } catch (e: Exception) {
            //do nothing
        }
    }

    private fun refreshCounter(inputLength: Int, maxLength: Int) {
        // Fills the string resource with the current length and the limit, for example 5 and 40.
        counter?.text = StringUtilsLite.getString(R.string.bw4, inputLength, maxLength)
    }


    interface EditCallback {
        fun onConfirm(content: String?, preset: HotWordPresetBean?)
    }

}
