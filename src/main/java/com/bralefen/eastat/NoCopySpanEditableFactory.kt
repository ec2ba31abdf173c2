/*
 * Copies the source into a SpannableStringBuilder and attaches each given NoCopySpan across the
 * whole text. INCLUSIVE_INCLUSIVE makes the spans grow with text typed at either end.
 */
package com.bralefen.eastat

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class NoCopySpanEditableFactory(vararg spans: NoCopySpan) : Editable.Factory() {
    private val spans: Array<out NoCopySpan>

    init {
        this.spans = spans
    }

    override fun newEditable(source: CharSequence): Editable {
        val spannable = SpannableStringBuilder.valueOf(source)
        for (span in spans) {
            spannable.setSpan(span, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannable
    }
}
