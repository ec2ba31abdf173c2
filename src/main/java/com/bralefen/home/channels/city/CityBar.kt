/*
 * City channel list item that wraps one city icon entry for the city bar.
 */
package com.bralefen.home.channels.city

import com.bralefen.main.explore.activity.CityIconManager

data class CityBar(val cityIconBean: CityIconManager.CityIconBean) : CityListItem()
