/*
 * List item that wraps one nearby person for the adapter.
 */
package com.bralefen.main.nearby.people

data class NearbyPeople(
    val entity: NearbyPeopleEntity
) : SealedNearbyPeople()
