/*
 * Marker item placed ahead of the list to prompt for permission.
 */
package com.bralefen.main.nearby.people

object NearbyPermission: SealedNearbyPeople()
