/*
 * Plain PageModel holding one page's items, next offset and more flag.
 */
package com.bralefen.main.feed.rlw

data class CommonPageModel<T>(
    override val more: Boolean,
    override val offset: String?,
    override val items: List<T>
) : PageModel<T>
