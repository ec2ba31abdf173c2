package com.bralefen.home.channels.city

import android.content.Context
import com.bralefen.main.explore.activity.LocationPermissionRequestView

/**
 * Asks for the location permission, locates the user and reports the city found to listener, as a
 * tap on a LocationPermissionRequestView does.
 */
fun requestLocationPermission(context: Context, listener: LocationPermissionRequestView.Listener) {
    LocationPermissionRequestView(context, -1).also { it.listener = listener }.performClick()
}
