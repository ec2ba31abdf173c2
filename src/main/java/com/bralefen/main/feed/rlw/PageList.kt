/*
 * One delivered page: its items, whether more follow, and how to apply it.
 */
package com.bralefen.main.feed.rlw

data class PageList<out T>(
    val list: List<T>?,
    val more: Boolean,
    val type: PageListType,
    val oldList: List<T>? = null
) {
    val currentList: List<T>?
        get() = list
    val hasMore: Boolean
        get() = more
}
