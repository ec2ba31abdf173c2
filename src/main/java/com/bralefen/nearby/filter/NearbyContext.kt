/*
 * Pairs the chosen people filter with whether permission is granted.
 */
package com.bralefen.nearby.filter

data class NearbyContext(val filter: NearbyPeopleFilter, val hasPermission: Boolean)
