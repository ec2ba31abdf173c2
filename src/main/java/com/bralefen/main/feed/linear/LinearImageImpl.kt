package com.bralefen.main.feed.linear

import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.image.ImageCoverView
import com.bralefen.feeds.image.LinearImageView

/**
 * An image card's listener: header, cover and footer events go to their own listeners.
 */
class LinearImageImpl(
    headerListener: LinearHeaderView.Listener,
    coverListener: ImageCoverView.Listener,
    footerListener: LinearFooterView.Listener
) : LinearImageView.Listener, LinearHeaderView.Listener by headerListener,
    ImageCoverView.Listener by coverListener, LinearFooterView.Listener by footerListener
