/*
 * Header row holding a list of tiles and its layout string.
 */
package com.bralefen.home.channels.city

import com.bralefen.topic.model.category.TileBean

data class TilesItem(
    val tileList: List<TileBean>,
    val layout: String
) : CityListItem()
