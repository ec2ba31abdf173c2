package com.bralefen.search.view

/**
 * What the suggestion list asks of the search screen: the keyword typed, and to reset, show or
 * hide the list's place on the screen.
 */
interface SearchSuggestCallback {
    fun getKeyword(): String

    /** The keyword was cleared. */
    fun onReset()

    /** Suggestions (or their error) are ready to be seen. */
    fun onShow()

    fun onHide()
}
