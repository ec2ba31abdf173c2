/*
 * Binds the location-permission prompt row: each bind puts a fresh listener on the prompt view
 * that forwards the located city and the result to the holder's listener, and spans the row over
 * both columns.
 */
package com.bralefen.home.channels.city

import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.staggeredfeed.makeFullSpan

/**
 * The location-permission prompt row; the located city goes to the channel's listener.
 */
class CityPermissionHolder(private val permissionView: LocationPermissionRequestView) : CityChannelViewHolder(permissionView) {

    override fun bindItem(item: CityListItem) {
        permissionView.listener = object : LocationPermissionRequestView.Listener {
            override fun onLocationResult(bean: com.bralefen.main.explore.activity.CityIconManager.CityIconBean?, success: Boolean) {
                // listener is read when the result arrives, so with no listener set the result is
                // dropped.
                listener?.onLocationResult(bean, success)
            }
        }
        makeFullSpan(permissionView)
    }
}
