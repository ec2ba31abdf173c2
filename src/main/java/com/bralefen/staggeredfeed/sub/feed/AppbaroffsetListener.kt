package com.bralefen.staggeredfeed.sub.feed

/**
 * Receives the app bar offset that a parent hands down to its current page.
 */
interface AppbaroffsetListener {
    fun onOffsetSet(i: Int) {
    }
}
