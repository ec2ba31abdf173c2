package com.bralefen.feeds

import android.content.Context

/** What the feeds module needs from the app: the share menu of a feed. */
interface FeedsInterface {
    fun createContentShareMenu(context: Context, page: String): ContentShareMenu
}
