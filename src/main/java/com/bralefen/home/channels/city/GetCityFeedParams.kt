package com.bralefen.home.channels.city

import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * A page of the city channel: the lives of the city's tag; with cityId (the first page) the city's
 * cards come too.
 */
data class GetCityFeedParams(val cityId: String?, val liveParams: GetStaggeredLivesUseCaseParams)
