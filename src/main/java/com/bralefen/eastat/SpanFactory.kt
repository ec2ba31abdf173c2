package com.bralefen.eastat

import android.text.Spannable
import android.text.SpannableString

object SpanFactory {
    /** source with each of spans laid over all of it. */
    fun newSpannable(source: CharSequence, vararg spans: Any): Spannable {
        val spannable = SpannableString.valueOf(source)
        for (span in spans) {
            spannable.setSpan(span, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
