package com.bralefen.main.feed.linear

import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.web.LinearWebDynamicView

/**
 * A web dynamic card's listener: header and footer events go to their own listeners.
 */
class LinearWebDynamicImpl(
    header: LinearHeaderView.Listener,
    footer: LinearFooterView.Listener
) : LinearWebDynamicView.Listener, LinearHeaderView.Listener by header, LinearFooterView.Listener by footer
