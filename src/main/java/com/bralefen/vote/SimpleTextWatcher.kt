/*
 * The two earlier TextWatcher hooks stay empty, so onChanged runs once per edit with the final
 * text.
 */
package com.bralefen.vote

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the text to onChanged after each change.
 */
class SimpleTextWatcher(private val onChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable arrives as an empty string.
        onChanged(s?.toString() ?: "")
    }
}
