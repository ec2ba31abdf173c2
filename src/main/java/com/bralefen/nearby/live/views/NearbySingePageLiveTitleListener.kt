package com.bralefen.nearby.live.views

import android.view.View

/**
 * Told when the close button of NearbySingePageLiveTitleView is clicked.
 */
interface NearbySingePageLiveTitleListener {
    fun onCloseClick(v: View)
}
