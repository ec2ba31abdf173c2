/*
 * Events a search top bar reports to its owner: text edits, clearing, cancelling, searching and
 * taps.
 */
package com.bralefen.search

import android.text.Editable

interface SearchCallback {
    fun onCancel()
    fun afterTextChanged(s: Editable?)
    fun onClear()
    fun onSearch(key: String)
    fun onEditClick(editTextContent: String)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
}
