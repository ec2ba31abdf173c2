/*
 * Immutable paging result: a more flag, an offset cursor and a payload.
 */
package com.bralefen.bean

data class FeedListWrapper<T>(val more: Boolean, val offset: String?, val data: T)
