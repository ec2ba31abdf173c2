/*
 * Connects a SearchTopBar to a SearchSuggestView. Tapping an empty edit box shows saved recent
 * words as suggestions, and typing forwards text to the suggest view. Submitting a search or
 * tapping a suggestion records the word and reports it to searchCallBack. Suggestion clicks and
 * long-press deletions arrive through the adapter listener. searchCallBack and recentKey are
 * lateinit, so each must be set before the first event that reads it, or that read throws.
 */
package com.bralefen.search

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import com.bralefen.base.WeakHandler
import com.bralefen.dialog.CustomDialogConfirm
import com.bralefen.search.adapter.SearchKeyAdapter
import com.bralefen.search.bean.SearchKeyItemInfo
import com.bralefen.search.manager.RecentSearchManager
import com.bralefen.search.view.SearchSuggestCallback
import com.bralefen.search.view.SearchSuggestView
import com.bralefen.utils.StringUtils
import com.bralefen.utils.Utils

class SearchHolder(val topBar: SearchTopBar, val suggestView: SearchSuggestView) : SearchKeyAdapter.OnItemClickLitener,
    WeakHandler.IHandler {
    /**
     * Posting to the main looper defers the focus request until after construction. The attach
     * check skips the request if the bar is not in a window by then.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    init {
        handler.post {
            if (ViewCompat.isAttachedToWindow(topBar)) {
                topBar.editText.requestFocus()
            }
        }

        topBar.setCallback(object : SearchCallback {
            override fun onCancel() {
                topBar.searchButton.visibility = View.GONE
                suggestView.visibility = View.GONE
                searchCallBack?.onCancelClick()
            }

            override fun afterTextChanged(s: Editable?) {
                if (isEnabled) {
                    // Assumes a non-null Editable. While isEnabled is false, text changes do not
                    // update suggestions.
                    suggestView.onTextChanged(s!!)
                }
            }

            override fun onClear() {
                searchCallBack?.onClearClick()
            }

            override fun onSearch(key: String) {
                recentSearchManager.add(key)
                suggestView.visibility = View.GONE
                searchCallBack?.onSearch(key)
            }

            override fun onEditClick(editTextContent: String) {
                topBar.searchButton.visibility = View.VISIBLE
                // Recent words are offered only while the box is empty. A non-empty box leaves the
                // suggestion view as it is.
                if (TextUtils.isEmpty(editTextContent)) {
                    recentSearchManager.getWords()?.apply {
                        if (size > 0) {
                            suggestView.setSuggestions(this@apply)
                            suggestView.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of inserted characters, so a plain deletion reports
                // onTextCleared even when text remains. For example, a backspace on "abc" triggers
                // it.
                if (count <= 0) {
                    searchCallBack?.onTextCleared()
                }
            }
        })

        suggestView.callback = object : SearchSuggestCallback {
            override fun onReset() {}
            override fun onHide() {
                suggestView.visibility = View.GONE
            }

            override fun onShow() {
                suggestView.visibility = View.VISIBLE
                topBar.searchButton.visibility = View.VISIBLE
            }

            override fun getKeyword(): String = topBar.editText.text.toString().trim()
        }

        suggestView.reset()
        suggestView.setOnItemClickListener(this)
    }

    open lateinit var searchCallBack: CallBack

    /**
     * Created on first use. onSearch and onKeyClick add to it, and the edit-click and delete paths
     * read its words.
     */
    open val recentSearchManager: RecentSearchManager by lazy { RecentSearchManager() }

    open lateinit var recentKey: String

    open var isEnabled: Boolean = true

    open fun rememberKey(key: String) {
        recentKey = key
        recentSearchManager.save(recentKey)
    }

    open fun removeKey(key: String) {
        recentSearchManager.removeKey(key)
    }

    /**
     * Reads recentKey, so rememberKey must have run first.
     */
    override fun onClearHistory() {
        recentSearchManager.clearKey(recentKey)
        suggestView.visibility = View.GONE
    }

    override fun onKeyClick(key: String, position: Int, process: String?) {
        recentSearchManager.add(key)
        suggestView.clearMode = true
        topBar.editText.setText(key)
        try {
            // Places the cursor after the inserted word. Any exception is printed, and the search
            // is still reported.
            topBar.editText.setSelection(key.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Casts the suggest view's context to Activity, so the view must be hosted directly in
        // one.
        Utils.hideSoftInput(suggestView.context as Activity, suggestView.windowToken)
        searchCallBack.onSearch(key)
    }

    /**
     * One dialog instance is created lazily and reused. Each long press replaces its dismiss
     * listener.
     */
    private val deleteHistoryDialog by lazy {
        CustomDialogConfirm(topBar.context)
    }

    override fun onKeyLongClick(info: SearchKeyItemInfo?) {
        val title = StringUtils.getString(com.qihoo.qchatkit.R.string.search_delete_history)
        deleteHistoryDialog.setContent(title)
        deleteHistoryDialog.setDismissListener(object : CustomDialogConfirm.DismissListener {
            override fun onDismiss(result: Any?) {
            }

            override fun onConfirm() {
                // After the word is removed, the list is shown again if words remain and hidden
                // otherwise.
                if (info != null) {
                    recentSearchManager.removeWord(info.word)
                    val data = recentSearchManager.getWords()
                    if (data != null && data.size > 0) {
                        suggestView.setSuggestions(data)
                        suggestView.visibility = View.VISIBLE
                    } else {
                        suggestView.visibility = View.GONE
                    }
                }
            }

            override fun onCancel() {
            }
        })
        deleteHistoryDialog.show()
    }

    /**
     * No messages are handled; the handler serves only the post in init.
     */
    override fun handleMessage(msg: Message?) {
    }
}
