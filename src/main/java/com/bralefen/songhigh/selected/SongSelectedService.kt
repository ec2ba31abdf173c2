package com.bralefen.songhigh.selected

import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX
import com.bralefen.songhigh.SongFocusData

/**
 * Pages of the selected song videos: their feeds, the next page's offset and whether there is one.
 */
object SongSelectedService : LiveServiceNetX<SongFocusData, SongSelectedParam>(HttpConstant.SongHigh.SELECTED_LIST,
    { SongFocusData.SongFocusDataParser().parse(it) }, SongFocusData::class.java)
