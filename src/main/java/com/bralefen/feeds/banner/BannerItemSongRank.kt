/*
 * Banner kind that also carries a song rank list.
 */
package com.bralefen.feeds.banner

data class BannerItemSongRank(
        private val bannerInfo: BaseBannerInfo,
        val rankList: List<SongRank>
) : BannerItem(bannerInfo)
