package com.bralefen.staggeredfeed

/**
 * One row of the staggered feed list: cards, tiles, feeds, activities, section titles, dispatch
 * channels and the top carousel. Sealed, so a when over the kinds (the list adapter's view types)
 * covers every one.
 */
sealed class StaggeredFeedItem(tag: Any? = null)
