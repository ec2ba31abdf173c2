package com.bralefen.nearby.explore

import android.app.Application
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.rlw.CommonPageModel
import com.bralefen.main.feed.rlw.PagedRlwViewModel
import com.bralefen.nearby.FilterParam
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyPeopleFilter

/**
 * Pages of the nearby discovery list, asked for with the shared filter, the location permission
 * and the user's city.
 */
class NearbyExploreViewModel(app: Application) :
    PagedRlwViewModel<SealedNearbyExploreItem, CommonPageModel<SealedNearbyExploreItem>, NearbyExploreParam>(app) {

    private var city: String = ""

    /** Starts with the default filter and no permission until the shared filter publishes one. */
    private var context = NearbyContext(NearbyPeopleFilter.getDefault(), false)

    init {
        useCase = GetNearbyExploreUseCase()
    }

    val nearbyContext: NearbyContext
        get() = context

    fun setNearbyContext(nearbyContext: NearbyContext) {
        context = nearbyContext
    }

    fun setCity(city: String) {
        this.city = city
    }

    /** The lives the loaded items show, in list order. */
    val currentLiveList: List<LiveFeed>
        get() = items.flatMap { it.toLiveFeeds() ?: emptyList() }

    /** A refresh starts from an empty offset; a further page leaves out the authors already shown. */
    override fun getParams(offset: String?, more: Boolean): NearbyExploreParam {
        val filter = FilterParam(context.filter.gender, context.filter.status)
        return if (more) {
            NearbyExploreParam(offset ?: "", filter, context.hasPermission, city,
                items.flatMap { it.getTjdots() })
        } else {
            NearbyExploreParam("", filter, context.hasPermission, city)
        }
    }
}
