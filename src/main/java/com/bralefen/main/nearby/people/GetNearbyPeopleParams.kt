/*
 * Bundles the page request with the people already shown, for paging.
 */
package com.bralefen.main.nearby.people

data class GetNearbyPeopleParams(
    val serviceParams: GetNearbyPeopleServiceParams,
    val currentPeoples: List<NearbyPeopleEntity>
)
