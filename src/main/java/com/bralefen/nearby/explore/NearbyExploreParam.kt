package com.bralefen.nearby.explore

import com.bralefen.nearby.FilterParam

/**
 * One request of the nearby discovery list. An empty offset asks for the first page;
 * currentLiveIds are the authors already shown, which a later page leaves out.
 */
data class NearbyExploreParam(
    val offset: String,
    val filterParam: FilterParam,
    val hasPermission: Boolean,
    val myCity: String,
    val currentLiveIds: List<String> = emptyList()
) {
    val isOffsetEmpty: Boolean
        get() = offset.isEmpty()
}
