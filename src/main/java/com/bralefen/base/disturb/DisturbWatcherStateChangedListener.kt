/*
 * Declares a callback that receives a boolean when the disturb state changes.
 */
package com.bralefen.base.disturb

interface DisturbWatcherStateChangedListener {
    fun onDisturbStateChanged(routerAction: Boolean)
}
