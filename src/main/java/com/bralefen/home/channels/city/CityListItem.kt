package com.bralefen.home.channels.city

/**
 * One row of the city channel: cards, tiles, the location-permission prompt, the city bar or a
 * live (CityChannelAdapter gives each its view type).
 */
sealed class CityListItem

/**
 * The prompt asking for the location permission; shown until it is granted.
 */
object CityPermission : CityListItem()
