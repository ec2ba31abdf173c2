/*
 * Holds one banner entry's data; only url and target cannot be null.
 */
package com.bralefen.feeds.banner

data class BaseBannerInfo(
    val url: String,
    val target: String,
    val adParams: String?,
    val title: String?,
    val page: String?,
    val firstSource: String?,
    val secondSource: String?
)
