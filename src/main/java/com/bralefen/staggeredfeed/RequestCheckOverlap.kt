package com.bralefen.staggeredfeed

/**
 * Requests an overlap check.
 */
interface RequestCheckOverlap {
    /**
     * Takes no arguments and returns nothing; the implementer owns the check.
     */
    fun checkOverlap()
}
