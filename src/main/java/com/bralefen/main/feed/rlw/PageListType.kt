package com.bralefen.main.feed.rlw

/**
 * How a delivered page changes the list: REFRESH replaces it, APPEND adds a next page to its end,
 * DIFF replaces it by the difference to the old list (PageList.oldList).
 */
enum class PageListType {
    REFRESH,
    APPEND,
    DIFF
}
