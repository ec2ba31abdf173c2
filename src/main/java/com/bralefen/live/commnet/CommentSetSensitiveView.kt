/*
 * Builds its rows in code: a title that closes the editor on tap, a column of words, and an input
 * row with an add button. The words are not copied. Adding and removing change the list inside the
 * bean passed to setCommentData(), so whoever saves that bean sends the edits. Every change
 * rebuilds the whole column from that list.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.live.commnet.bean.ChatAuthorityBean
import com.kailintv.xiaotuailiao.R

/**
 * Edits the room's sensitive words in the settings bean: a word is added from the input, a tap on
 * a word removes it. The words are saved with the rest of the settings from the menu.
 */
class CommentSetSensitiveView(context: Activity, isLand: Boolean) : LinearLayout(context) {

    interface CommentSensitiveViewClick {
        fun onClose()
    }

    private var click: CommentSensitiveViewClick? = null
    private var commentData: ChatAuthorityBean? = null
    /**
     * showWords() rebuilds this from the bean's list on every change.
     */
    private val wordsLayout = LinearLayout(context)
    val editText = EditText(context)

    init {
        orientation = VERTICAL
        val title = TextView(context)
        title.setText(R.string.comment_sensitive_title)
        title.gravity = Gravity.CENTER
        title.setOnClickListener { click?.onClose() }
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        wordsLayout.orientation = VERTICAL
        addView(wordsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val inputRow = LinearLayout(context)
        editText.setHint(R.string.comment_sensitive_hint)
        editText.maxLines = 1
        // Width 0 with weight 1 lets the input take the width of the row left beside the button.
        inputRow.addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val addButton = Button(context)
        addButton.setText(R.string.comment_sensitive_add)
        addButton.setOnClickListener { addWord(editText.text.toString()) }
        inputRow.addView(addButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(inputRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getSensitiveViewClick(): CommentSensitiveViewClick? = click

    fun setSensitiveViewClick(click: CommentSensitiveViewClick?) {
        this.click = click
    }

    fun setCommentData(data: ChatAuthorityBean) {
        commentData = data
        showWords()
    }

    /**
     * Blank words and words already in the list are not added.
     */
    fun addWord(text: String) {
        val word = text.trim()
        // Before setCommentData() there is no list, so the word is dropped and the input is not
        // cleared.
        val words = commentData?.words ?: return
        // The word is trimmed first, so "  fun " is added as "fun". It is then matched against the
        // list exactly, case included.
        if (word.isEmpty() || words.contains(word)) {
            return
        }
        words.add(word)
        editText.setText("")
        showWords()
    }

    private fun showWords() {
        wordsLayout.removeAllViews()
        val words = commentData?.words ?: return
        for (word in words) {
            val wordView = TextView(context)
            wordView.text = word
            // Removes this word from the bean's list, then redraws. The loop has already ended
            // when the tap comes, so the removal does not disturb it.
            wordView.setOnClickListener {
                words.remove(word)
                showWords()
            }
            wordsLayout.addView(wordView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
