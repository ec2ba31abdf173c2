/*
 * Drives the paged nearby list from the current NearbyContext. The filter and the permission flag
 * are read from that context every time params are built. refresh loads the first page and ignores
 * responses that belong to an older context.
 */
package com.bralefen.nearby.dynamic

import android.app.Application
import com.bralefen.feeds.mvvm.PagedLinearFeedViewModel
import com.bralefen.kotlin.UseCase
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.nearby.FilterParam
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyPeopleFilter

class NearbyDynamicViewModel(app: Application) : PagedLinearFeedViewModel<SealedNearbyDynamic, NearbyDynamicUseCase.NearbyDynamics, NearbyDynamicUseCase.Param>(app) {
    /**
     * Starts with the default people filter and no permission, until a caller assigns a new
     * context.
     */
    var nearbyContext: NearbyContext = NearbyContext(NearbyPeopleFilter.getDefault(), false)
    private val peopleFilter get() = nearbyContext.filter
    private val filterParam get() = FilterParam(peopleFilter.gender, peopleFilter.status)
    private val hasPermission get() = nearbyContext.hasPermission
    override val useCase: UseCase<NearbyDynamicUseCase.NearbyDynamics, NearbyDynamicUseCase.Param>? = NearbyDynamicUseCase()

    /**
     * getItems() lets the use case drop feeds already shown on later pages.
     */
    override fun buildParams(offset: String?) = NearbyDynamicUseCase.Param(filterParam, offset, getItems(), hasPermission = hasPermission)

    override fun refresh() {
        // The context is captured here so the callback can compare it with whatever is current
        // when the result arrives.
        nearbyContext.let {
            // A null offset marks the first page, so the use case skips deduping and may add the
            // permission row.
            useCase?.execute(buildParams(null)) { r ->
                // Drop results that arrive after the filter context has changed
                if (nearbyContext == it) {
                    processEither(r, PageListType.REFRESH)
                }
            }
        }
    }
}
