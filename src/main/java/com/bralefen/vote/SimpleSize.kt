package com.bralefen.vote

/**
 * A picture's width and height in pixels, as the vote's extend parameter lists them.
 */
data class SimpleSize(val width: Int, val height: Int)
