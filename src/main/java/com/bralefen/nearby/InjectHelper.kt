/*
 * Global mutable slot for a NearbyInterface, null until something assigns it.
 */
package com.bralefen.nearby

object InjectHelper {
    var nearbyInterface: NearbyInterface? = null
}
