package com.bralefen.home.negativefeedback

/**
 * The list a negative feedback is shown over: whether it has more pages, and loading the next.
 */
interface LoadHelper {
    fun hasMore(): Boolean

    fun loadMore()
}
