/*
 * One page of nearby people, a more-pages flag and next offset.
 */
package com.bralefen.main.nearby.people

data class NearbyPeopleListEntity(val list: List<NearbyPeopleEntity>, val more: Boolean, val offset: String)
