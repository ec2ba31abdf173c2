/*
 * Custom search bar that inflates its layout and turns its edit box, clear icon and search/cancel
 * button into SearchCallback events. The button doubles as cancel: onTextChanged keeps textLength
 * current and relabels the button. onClick then uses textLength to choose between submitting the
 * trimmed text and calling onCancel. Gaining focus performs a click on the edit box, so both focus
 * and taps reach onEditClick. Every event is dropped until setCallback supplies a callback.
 */
package com.bralefen.search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.EditTextWithFont
import com.bralefen.views.TextViewWithFont
import com.kailintv.xiaotuailiao.R

class SearchTopBar(ctx: Context, attrs: AttributeSet) : RelativeLayout(ctx, attrs), View.OnClickListener, TextWatcher {
    private val container: View

    val searchButton: TextViewWithFont
    private val clearIcon: ImageView
    val editText: EditTextWithFont

    private var callback: SearchCallback? = null
    /**
     * Length of the current text, updated in onTextChanged. It decides whether the button searches
     * or cancels.
     */
    private var textLength: Int = 0

    init {
        inflate(ctx, R.layout.search_top_bar, this)

        container = findViewById(com.qihoo.qchatkit.R.id.search_top_bar_container)
        searchButton = findViewById(R.id.btn_search)
        searchButton.setOnClickListener(this)

        clearIcon = findViewById(R.id.clear_key_iv)
        clearIcon.setOnClickListener(this)

        editText = findViewById(R.id.edit_keyword)
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editText.performClick()
            }
        }
        editText.setOnClickListener(this)
        editText.addTextChangedListener(this)
        editText.setOnEditorActionListener { v, actionId, event ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                val content = editText.text.toString()
                // Whitespace-only text such as "  " shows a toast and consumes the action.
                // Otherwise the search button's click path runs, which trims again and hides the
                // keyboard.
                if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
                    ToastUtils.showToast(AppEnvLite.getContext(), context.getString(R.string.search_keyword_empty))
                    return@setOnEditorActionListener true
                }
                searchButton.performClick()
            }
            // Returns false after a search too, so the editor may still apply its default action
            // handling.
            return@setOnEditorActionListener false
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // clear icon
        if (TextUtils.isEmpty(s.toString())) {
            // INVISIBLE rather than GONE keeps the icon's layout space.
            clearIcon.visibility = View.INVISIBLE
        } else {
            clearIcon.visibility = View.VISIBLE
        }
        callback?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    fun setCallback(l: SearchCallback?) {
        callback = l
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_search -> {
                // textLength counts whitespace, so "   " reaches this branch. It is then rejected
                // with a toast and the keyboard is reopened.
                if (textLength > 0) {
                    val content = editText.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(context, context.getString(R.string.search_keyword_empty))
                        Utils.showSoftInput(this.context, editText)
                        return
                    }
                    // Casts context to Activity, so the bar must be inflated with an Activity
                    // context.
                    Utils.hideSoftInput((context as Activity), editText.windowToken)
                    callback?.onSearch(content)
                } else {
                    callback?.onCancel()
                }
            }
            R.id.clear_key_iv -> {
                // setText("") runs the TextWatcher first, so onTextChanged and afterTextChanged
                // fire before onClear.
                editText.setText("")
                callback?.onClear()
            }
            R.id.edit_keyword -> {
                callback?.onEditClick(editText.text.toString())
            }
        }
    }

    fun applyTheme() {
        searchButton?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        editText?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_333333))
        clearIcon?.setImageResource(com.qihoo.qchatkit.R.drawable.close_icon)
        editText?.setCompoundDrawablesWithIntrinsicBounds(com.qihoo.qchat.R.drawable.top_icon_search, 0, 0, 0)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The callback sees the change before textLength and the button label are updated.
        callback?.onTextChanged(s, start, before, count)
        textLength = s?.length ?: 0
        if (textLength > 0) {
            searchButton.text = StringUtils.getString(com.qihoo.qchatkit.R.string.search)
        } else {
            searchButton.text = StringUtils.getString(com.qihoo.qchatkit.R.string.cancel)
        }
    }
}
