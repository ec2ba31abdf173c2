/*
 * Builds the pages of the nearby list from NearbyDynamicService results. execute turns Param into
 * a service request, then maps a successful result into NearbyDynamics. On the first page the
 * feeds are kept as returned. On later pages feeds already present in the current items are
 * removed. Only focus feeds become list rows, and a first page gets a permission placeholder at
 * its head when location permission is missing.
 */
package com.bralefen.nearby.dynamic

import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearFeed
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.watched.dedupeFeeds
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.main.feed.rlw.PageModel
import com.bralefen.nearby.FilterParam

class NearbyDynamicUseCase : UseCase<NearbyDynamicUseCase.NearbyDynamics, NearbyDynamicUseCase.Param>() {

    override fun execute(params: Param, onResult: (Either<Failure, NearbyDynamics>) -> Unit) {
        val call = NearbyDynamicService
        val serviceParam = params.toServiceParam()
        call.requestDynamics(serviceParam) { r ->
            onResult(r.map {
                // The first page replaces the whole list, so there is nothing earlier to dedupe
                // against.
                val feeds = if (params.firstPage) {
                    it.feeds ?: listOf()
                } else {
                    params.current.excludeWatched(it.feeds ?: listOf())
                }
                // The location permission prompt is only shown at the top of the first page
                val holderList = if (params.hasPermission || !params.firstPage) listOf() else listOf(SealedNearbyDynamic.PermissionHolder)
                // For example, a first page without permission and three focus feeds yields four
                // items, with the placeholder first.
                NearbyDynamics(it.more, it.offset, holderList + feeds.toNearbyDynamics())
            })
        }
    }

    data class Param(
            val filerParam: FilterParam,
            val offset: String?,
            val current: List<SealedNearbyDynamic>,
            val showConfig: LinearShowConfig = LinearShowConfig.NEARBY_SHOWCONFIG_NEW,
            val hasPermission: Boolean = false
    ) {
        /**
         * A null or empty offset both count as the first page.
         */
        val firstPage = offset.isNullOrEmpty()
    }
    data class NearbyDynamics(override val more: Boolean, override val offset: String?, override val items: List<SealedNearbyDynamic>): PageModel<SealedNearbyDynamic>

    /**
     * The safe cast skips the PermissionHolder row, so only real feeds are compared against the
     * new page.
     */
    private fun List<SealedNearbyDynamic>.excludeWatched(feeds: List<BaseFeed>) = dedupeFeeds(this.mapNotNull { (it as? SealedNearbyDynamic.NearbyDynamic)?.linearFeed?.baseFeed }, feeds)

    /**
     * Feeds that are not BaseFocusFeed are dropped. Each kept feed starts unselected and not
     * inside, with the NEARBY_SHOWCONFIG_NEW config.
     */
    private fun List<BaseFeed>.toNearbyDynamics() = this.filterIsInstance<BaseFocusFeed>().map { SealedNearbyDynamic.NearbyDynamic(LinearFeed(it, LinearFeedState(isInside = false, isSelected = false), LinearShowConfig.NEARBY_SHOWCONFIG_NEW)) }


}
