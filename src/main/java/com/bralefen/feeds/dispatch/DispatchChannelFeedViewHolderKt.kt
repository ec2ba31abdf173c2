/*
 * Runs the init lambda on a Builder made from the view and returns whatever its build() yields.
 */
@file:JvmName("DispatchChannelFeedViewHolderKt")

package com.bralefen.feeds.dispatch

import android.view.View

fun createDispatchChannelFeedViewHolder(view: View, init: Builder.() -> Unit): DispatchChannelFeedViewHolder {
    val builder = Builder(view)
    builder.init()
    return builder.build()
}
