package com.bralefen.nearby.live

import com.bralefen.location.Location

/**
 * The user's location for the nearby lists and requests: the last fix, and a request for a new
 * one whose result later requests read.
 */
object LocationHelper {
    @JvmStatic
    fun getLatitude(): Double = Location.getLatitude()

    @JvmStatic
    fun getLongitude(): Double = Location.getLongitude()

    @JvmStatic
    fun getAddress(): String? = Location.getAddress()

    @JvmStatic
    fun requestLocation() {
        Location.requestLocation()
    }
}
