package com.bralefen.search

/**
 * What a SearchHolder's owner does with the search bar's events.
 */
interface CallBack {
    fun onBackClick()

    fun onCancelClick()

    fun onSearch(key: String)

    fun onClearClick()

    /** A deletion in the edit box; owners that keep their results as they are need not act. */
    fun onTextCleared() {}
}
