/*
 * Declares a provider of a CityIconManager.CityIconBean, and nothing else.
 */
package com.bralefen.home.mapoption

import com.bralefen.main.explore.activity.CityIconManager

interface CityService {
     fun  getCityIconBean(): CityIconManager.CityIconBean
}
