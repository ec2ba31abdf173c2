/*
 * Wraps the location permission request view as a list row and passes its events to the given
 * listener.
 */
package com.bralefen.nearby.dynamic

import com.bralefen.main.explore.activity.LocationPermissionRequestView

class PermissionViewHolder(permissionView: LocationPermissionRequestView, listener: PermissionViewHolder.Listener) : SealedNearbyDynamicViewHolder(permissionView) {

    init {
        permissionView.listener = listener
    }

    interface Listener : LocationPermissionRequestView.Listener {

    }
}
