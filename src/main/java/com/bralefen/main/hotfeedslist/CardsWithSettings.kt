/*
 * Result holder pairing parsed cards with an optional page setting.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.main.home.bean.CardInfo

class CardsWithSettings {
    var cards: List<CardInfo> = emptyList()
    var setting: HotFeedsSetting? = null
}
