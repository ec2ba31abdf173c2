/*
 * Watches an editable text's selection and moves any end that lands strictly inside a span of kind
 * to that span's nearer edge, leaving all other span changes alone.
 */
package com.bralefen.eastat

import android.text.NoCopySpan
import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import kotlin.reflect.KClass

/**
 * Keeps the cursor and the selection's ends out of spans of the given kind: an end that lands
 * inside one moves to the span's nearer edge.
 */
class SelectionSpanWatcher<T : Any>(private val kind: KClass<T>) : SpanWatcher, NoCopySpan {

    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (what !== Selection.SELECTION_START && what !== Selection.SELECTION_END) {
            return
        }
        for (span in text.getSpans(nstart, nend, kind.java)) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            if (nstart in (spanStart + 1) until spanEnd) {
                // Ties go to the end edge: with a span at 4..10, an end at 6 moves to 4, at 7 or 8
                // to 10.
                val edge = if (nstart - spanStart < spanEnd - nstart) spanStart else spanEnd
                if (what === Selection.SELECTION_START) {
                    // Clamping the other end keeps start not after end.
                    Selection.setSelection(text, edge, Selection.getSelectionEnd(text).coerceAtLeast(edge))
                } else {
                    Selection.setSelection(text, Selection.getSelectionStart(text).coerceAtMost(edge), edge)
                }
                // Only the first containing span is handled.
                return
            }
        }
    }
}
