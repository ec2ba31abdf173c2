/*
 * Carries the display fields of one hot-list grid cell, plus mutable playback identifiers and a
 * one-time tab-guide flag the holder clears.
 */
package com.bralefen.home.channels.hot

data class HotFeedGrid(
    val nickName: String,
    val heatCount: Long,
    val image: String,
    val cornerImage: String,
    val cornerFull: String,
    val cornerText: String,
    val cornerText1: String,
    val rtop: String,
    val isPublicRoom: Boolean,
    var withTabGuide: Boolean = false,
    var sn: String? = null,
    var usign: String? = null,
    var forcePlayInList: Boolean = false
) : HotItem()
