/*
 * Image banner kind with no data beyond its BaseBannerInfo.
 */
package com.bralefen.feeds.banner

data class BannerItemImage(
        private val bannerInfo: BaseBannerInfo
) : BannerItem(bannerInfo)
