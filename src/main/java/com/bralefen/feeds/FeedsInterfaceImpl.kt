/*
 * Singleton FeedsInterface that wraps each new share menu for the feeds module and delegates span
 * clicks to OnClickSpanImpl.
 */
package com.bralefen.feeds

import android.content.Context

object FeedsInterfaceImpl : FeedsInterface, AtPersonClickable.OnClickSpan by OnClickSpanImpl {

    override fun createContentShareMenu(context: Context, page: String): ContentShareMenu {
        val menu = com.bralefen.share.ContentShareMenu(context, page)
        return ContentShareMenuWrapper(menu)
    }
}
