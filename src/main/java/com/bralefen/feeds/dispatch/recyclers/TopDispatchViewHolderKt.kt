/*
 * Builds a grid view holder on a layout, letting the caller configure its Builder through a
 * receiver lambda before build.
 */
@file:JvmName("TopDispatchViewHolderKt")

package com.bralefen.feeds.dispatch.recyclers

import androidx.constraintlayout.widget.ConstraintLayout

@JvmOverloads
fun topFeedGridView(view: ConstraintLayout, showBottom: Boolean = false, overlayColor: Int? = null, isHideCity: Boolean = true, init: TopFeedGridViewHolder.Builder.() -> Unit) = TopFeedGridViewHolder.Builder(view, overlayColor, showBottom).apply {
    init()
}.build()
