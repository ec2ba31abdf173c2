/*
 * Builds the listener for a linear image feed item from three parts: a header listener from the
 * header parameters, a new cover listener and a footer listener from the footer parameters.
 */
@file:JvmName("ImageCoverImplKt")

package com.bralefen.main.feed.linear.impl

import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.mvvm.ImageCoverParams
import com.bralefen.feeds.mvvm.LinearFeedImplParams
import com.bralefen.main.feed.linear.LinearImageImpl

fun createImageCoverListener(params: LinearFeedImplParams<ImageCoverParams>): LinearImageView.Listener {
    val header = params.header
    val cover = params.content
    val footer = params.footer
    // The cover listener takes no parameters, so only the header and footer parameters affect the
    // result.
    return LinearImageImpl(
        headerListener = createHeaderListener(header),
        coverListener = ImageCoverImpl(),
        footerListener = createFooterListener(footer)
    )
}
