/*
 * Lets the filter panel ask whoever hosts it to close.
 */
package com.bralefen.nearby.filter

interface NearbyFilterController {
    fun dismiss()
}
