/*
 * Kotlin builder-style factories for grid view holders: each creates the matching Builder from its
 * arguments, runs the caller's init block on it, and returns what build() produces.
 */
@file:JvmName("FeedGridViewHolderKt")

package com.bralefen.feeds.grid

import androidx.constraintlayout.widget.ConstraintLayout

@JvmOverloads
fun createFeedGridViewHolder(view: ConstraintLayout, showNotLike: Boolean = false, overlayColor: Int? = null, showBottom: Boolean = true, init: FeedGridViewHolder.Builder.() -> Unit): FeedGridViewHolder {
    return FeedGridViewHolder.Builder(view, showNotLike, overlayColor, showBottom).apply(init).build()
}

fun createFeedGridViewHolderWithTitle(view: ConstraintLayout, withTitle: Boolean = false, init: FeedGridViewHolderWithTitle.Builder.() -> Unit): FeedGridViewHolderWithTitle {
    return FeedGridViewHolderWithTitle.Builder(view, withTitle).apply(init).build()
}
