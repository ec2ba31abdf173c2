/*
 * Builds a BannerViewHolder for a view and an exposure sink, running the optional block on the
 * Builder first to set callbacks.
 */
@file:JvmName("BannerViewHolderKt")

package com.bralefen.feeds.banner

import android.view.View

fun create(
        view: View,
        exposure: BannerViewHolder.Exposure,
        block: (BannerViewHolder.Builder.() -> Unit)? = null): BannerViewHolder {
    val builder = BannerViewHolder.Builder(view, exposure)
    if (block != null) {
        builder.block()
    }
    return builder.build()
}
