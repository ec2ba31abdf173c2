/*
 * Receives cover-image clicks from grid view holders, along with the clicked adapter position.
 */
package com.bralefen.nearby.live

import android.view.View

interface NearbyGridLiveListener {
    fun onItemClick(
        view: View,
        position: Int
    )
}
