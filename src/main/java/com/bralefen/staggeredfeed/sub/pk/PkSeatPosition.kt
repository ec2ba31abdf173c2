package com.bralefen.staggeredfeed.sub.pk

/**
 * The side of a PK card a seat sits on; each side keeps its own list of lives on the watch page.
 */
enum class PkSeatPosition {
    LEFT, RIGHT
}
