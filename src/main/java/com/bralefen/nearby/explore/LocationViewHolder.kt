/*
 * Wraps a LocationPermissionRequestView, built in code rather than inflated, as a list item, and
 * hands it the adapter's listener.
 */
package com.bralefen.nearby.explore

import android.view.View
import android.view.ViewGroup
import com.bralefen.main.explore.activity.LocationPermissionRequestView

class LocationViewHolder(view: View) : SealedNearbyExploreViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, listener: NearbyExploreAdapter.Listener): LocationViewHolder {
            val locationView = LocationPermissionRequestView(parent.context, 0)

            locationView.listener = listener

            return LocationViewHolder(locationView)
        }
    }
}
