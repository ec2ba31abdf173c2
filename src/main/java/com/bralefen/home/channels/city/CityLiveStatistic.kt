package com.bralefen.home.channels.city

/**
 * Where a live of the city channel was opened from: the city's tag, the city's name (the source
 * of the watch list) and the row's position.
 */
data class CityLiveStatistic(val tag: String, val from: String, val position: Int)
