package com.bralefen.home

import com.bralefen.home.category.CategoryService
import com.bralefen.home.channels.city.CityInterface
import com.bralefen.home.channels.hot.HotInterface
import com.bralefen.home.mapoption.CityService
import com.bralefen.home.mapoption.MapOptionService

/**
 * What the home screen asks of the app, served by one object (the app's HomeInterfaceImpl, bound
 * through InjectHelper.bindHomeInterface): the square page, its categories, the city and map
 * options, and the hot and city channels.
 */
interface HomeInterface : HomePageInterface, CategoryService, MapOptionService, CityService, HotInterface, CityInterface {

    fun getUserToken(): String?

    fun isFloatWindowShowing(): Boolean

    /**
     * Closes the urgent-activity pendant; immediate skips its closing animation.
     */
    fun dismissUrgentActivity(immediate: Boolean)
}
