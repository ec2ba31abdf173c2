/*
 * Contract for holders that can be marked not-liked and then queried.
 */
package com.bralefen.feeds.grid

interface NotLikeInterface {

    fun onNotLike()

    fun isNotLiked(): Boolean
}
