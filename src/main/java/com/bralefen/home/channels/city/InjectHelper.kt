/*
 * Holds the one CityInterface of the city channel and wires each CityFragment. inject builds a
 * fresh GetCityFeedUseCase, PresenterImpl and ViewManagerImpl on every call, while
 * setCityInterface replaces the interface that all pages share.
 */
package com.bralefen.home.channels.city

import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase

/**
 * Builds the city channel's presenter and view manager; cityInterface (the app's home interface)
 * opens the lives.
 */
class InjectHelper private constructor() {

    /**
     * Readable by any caller, written only through setCityInterface; null until that call.
     */
    var cityInterface: CityInterface? = null
        private set

    companion object {
        val instance = InjectHelper()

        fun setCityInterface(cityInterface: CityInterface?) {
            instance.cityInterface = cityInterface
        }

        fun inject(fragment: CityFragment) {
            // The card service comes from the staggered-feed package's InjectHelper, a different
            // class with the same name.
            val useCase = GetCityFeedUseCase(
                GetStaggeredLivesUseCase(GetLiveServiceImpl()),
                GetCardUseCase(com.bralefen.staggeredfeed.InjectHelper.cardServiceFactory.get())
            )
            fragment.presenter = PresenterImpl(useCase, DisplayStatisticRouter)
            fragment.viewManager = ViewManagerImpl()
        }
    }
}
