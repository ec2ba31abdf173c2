package com.bralefen.main.feed.rlw

/**
 * One page of a paged list: its items, whether more follow, and the offset of the next page.
 */
interface PageModel<T> {
    val more: Boolean
    val offset: String?
    val items: List<T>
}
