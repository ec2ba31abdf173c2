/*
 * Deletes the whole DataBindingSpan that ends exactly where the selection starts. A span that
 * merely contains the cursor is left alone. With a non-empty selection, the span is still removed,
 * but false is returned so default deletion continues.
 */
package com.bralefen.eastat

import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder

object KeyCodeDeleteHelper {

    // Deletes the whole span that ends at the cursor; returns true when the key event is consumed.
    fun deleteSpanAtCursor(text: Spannable): Boolean {
        val spans = Selection.getSelectionStart(text)
        val spane = Selection.getSelectionEnd(text)
        val atSpans = text.getSpans(spans, spane, DataBindingSpan::class.java)
        var span: DataBindingSpan? = null
        for (span2 in atSpans) {
            if (text.getSpanEnd(span2) == spans) {
                span = span2
                break
            }
        }
        if (span == null) {
            return false
        }
        val noSelection = spans == spane
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        (text as SpannableStringBuilder).delete(start, end)
        return noSelection
    }
}
