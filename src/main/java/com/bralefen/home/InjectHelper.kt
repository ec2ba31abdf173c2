/*
 * Process-wide registry that wires up the home screen. bindHomeInterface stores one host object in
 * every service slot and in the hot and city channel helpers. injectFragment then gives a
 * HomeFragment a new presenter and view manager built from those slots. injectFragment must follow
 * a non-null bind, or the non-null assertions in the factories throw.
 */
package com.bralefen.home

import com.bralefen.home.category.CategoryService
import com.bralefen.home.mapoption.CityService
import com.bralefen.home.mapoption.MapOptionService
import com.bralefen.home.secondfloor.SecondFloorManager
import com.bralefen.home.secondfloor.SecondFloorService
import com.bralefen.mvp.Factory
import com.bralefen.utils.LivingLog

object InjectHelper {

    private var homePageInterface: HomePageInterface? = null
    private var wordPacketInterface: WordPacketInterface? = null
    private var categoryService: CategoryService? = null
    private var mapOptionService: MapOptionService? = null
    private var cityService: CityService? = null
    var homeInterface: HomeInterface? = null
        private set

    val secondFloorService: SecondFloorService = SecondFloorManager

    var isHomeFragmentShown = false
        set(value) {
            field = value
            LivingLog.log("InjectHelper","hb_homeFragmentIsShown $value")
        }

    private val presenterFactory: Factory<Contract.Presenter> = object : Factory<Contract.Presenter> {
        override fun get(): Contract.Presenter {
            // Builds a new presenter on each call; the second-floor service is always the shared
            // SecondFloorManager.
            return PresenterImpl(categoryService!!, mapOptionService!!, cityService!!, secondFloorService)
        }
    }

    private val viewManagerFactory: Factory<Contract.ViewManager> = object : Factory<Contract.ViewManager> {
        override fun get(): Contract.ViewManager = ViewManagerImpl(homePageInterface!!, wordPacketInterface!!)
    }

    fun injectFragment(fragment: HomeFragment) {
        fragment.presenter = presenterFactory.get()
        fragment.viewManager = viewManagerFactory.get()
    }

    fun bindHomeInterface(home: HomeInterface?) {
        // A null argument leaves all earlier bindings in place.
        if (home != null) {
            homeInterface = home
            com.bralefen.home.channels.hot.InjectHelper.hotInterface = home
            com.bralefen.home.channels.city.InjectHelper.setCityInterface(home)
            homePageInterface = home
            categoryService = home
            mapOptionService = home
            cityService = home
            wordPacketInterface = home
        }
    }
}
