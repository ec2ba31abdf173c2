/*
 * Lets the nearby container notify its current page of reselection, optionally requesting refresh.
 */
package com.bralefen.main.nearby.container

interface NearbySubFragmentInteraction {
    fun onVisibleChanged(refresh : Boolean)
}
