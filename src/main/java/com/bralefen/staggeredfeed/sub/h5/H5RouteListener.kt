package com.bralefen.staggeredfeed.sub.h5

import com.bralefen.guard.model.H5RouteBean

/**
 * Told when an H5 page asks to route to another tab of its container.
 */
interface H5RouteListener {
    fun onRoute(h5RouteBean: H5RouteBean)
}
