/*
 * Hot-list item holding an optional title and banner cards; passes null to HotItem.
 */
package com.bralefen.home.channels.hot

import com.bralefen.main.home.bean.CardInfo

data class BannerItemList(val title: String?, val banners: List<CardInfo>) : HotItem(null)
