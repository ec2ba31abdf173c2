/*
 * Wraps the text in a SpannableString and, for each mention and then each label, has markAll find
 * every occurrence of its "@name" or "#label" form and add a ClickableSpan that calls back with
 * the uid or the label. Null or empty text returns "" at once.
 */
package com.bralefen.feeds

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Makes a feed's text clickable: each "@name" of its mentions ("id-name" entries) opens that user,
 * each "#label" of its labels opens the label's page. Both are drawn in the given colour.
 */
object AtPersonClickable {

    interface OnClickSpan {
        fun onClickAtPerson(view: View, uid: String)
        fun onClickLabel(view: View, label: String)
    }

    @JvmStatic
    fun buildSpannable(
        text: String?,
        labels: List<String>?,
        mentions: List<String>?,
        color: Int,
        onClickSpan: OnClickSpan?
    ): CharSequence {
        if (text.isNullOrEmpty()) {
            return ""
        }
        val spannable = SpannableString(text)
        mentions?.forEach { mention ->
            val dash = mention.indexOf('-')
            // The uid is what comes before the first dash and the name is everything after it, so
            // "42-Ann-Lee" marks "@Ann-Lee" for uid 42. Entries with no dash, a leading dash or a
            // trailing dash are skipped.
            if (dash <= 0 || dash == mention.length - 1) {
                return@forEach
            }
            val uid = mention.substring(0, dash)
            // With a null onClickSpan the spans are still coloured, but a tap does nothing.
            markAll(spannable, text, "@" + mention.substring(dash + 1), color) { onClickSpan?.onClickAtPerson(it, uid) }
        }
        labels?.forEach { label ->
            if (label.isNotEmpty()) {
                markAll(spannable, text, "#$label", color) { onClickSpan?.onClickLabel(it, label) }
            }
        }
        return spannable
    }

    private fun markAll(spannable: SpannableString, text: String, word: String, color: Int, onClick: (View) -> Unit) {
        // Each search resumes after the end of the last match, so "@Al@Al" gets two spans, while
        // "aa" in "aaa" is found only once.
        var start = text.indexOf(word)
        while (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick(widget)

                override fun updateDrawState(ds: TextPaint) {
                    // Runs each time the span is drawn, replacing ClickableSpan's default link
                    // look with the given colour and no underline.
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(word, start + word.length)
        }
    }
}
