/*
 * An immutable data holder for two Int values, v and h, compared by value.
 */
package com.bralefen.proom.virtualview.event

data class UserListOffsetEvent(
    val v: Int,
    val h: Int,
)
