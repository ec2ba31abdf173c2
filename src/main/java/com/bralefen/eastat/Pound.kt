/*
 * Renders a topic as "#text " colored throughout with the mention color, trailing space included.
 */
package com.bralefen.eastat

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.bralefen.baseui.R
import com.bralefen.env.AppEnvLite

/** A topic in a text: "#text ". */
class Pound(val text: String) : BaseAt(), DataBindingSpan {

    fun createSpannable(): Spannable {
        val spannable = SpannableString("#$text ")
        // Exclusive on both sides, so text typed right before or after the topic later stays
        // uncolored.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(AppEnvLite.getContext(), R.color.at_user_color)),
            0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
}
