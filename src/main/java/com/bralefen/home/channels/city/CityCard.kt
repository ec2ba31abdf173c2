/*
 * City channel list item that carries banner cards, the page they belong to, and an optional first
 * button name.
 */
package com.bralefen.home.channels.city

import com.bralefen.staggeredfeed.Cards

data class CityCard(val cards: Cards, val page: String, val firstButtonName: String?) : CityListItem()
