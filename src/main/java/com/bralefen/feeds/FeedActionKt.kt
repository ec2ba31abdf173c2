/*
 * Runs a configuration block with FeedActionImpl as receiver; Java sees it as
 * FeedActionKt.configure.
 */
@file:JvmName("FeedActionKt")

package com.bralefen.feeds

fun configure(config: FeedActionImpl.() -> Unit) {
    FeedActionImpl.config()
}
