/*
 * Builds the linear web card listener from the header and footer listeners only; unlike the vote
 * builder, it passes no cover listener.
 */
package com.bralefen.main.feed.linear.impl

import com.bralefen.feeds.mvvm.LinearFeedImplParams
import com.bralefen.feeds.mvvm.WebCoverParams
import com.bralefen.feeds.web.LinearWebDynamicView
import com.bralefen.main.feed.linear.LinearWebDynamicImpl

internal fun LinearFeedImplParams<WebCoverParams>.createWebCoverListener():LinearWebDynamicView.Listener {
    return with(this) {
        LinearWebDynamicImpl(header = createHeaderListener(header),
                footer = createFooterListener(footer))
    }
}
