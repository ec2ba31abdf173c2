package com.bralefen.staggeredfeed.sub.feed

/**
 * A parent (home fragment, song-high page) that knows how far its app bar has scrolled; the
 * lists under it refresh only when the offset is 0.
 */
interface AppBarOffsetAware {
    fun getAppBarOffset(): Int
}
