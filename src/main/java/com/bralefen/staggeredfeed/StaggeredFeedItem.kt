package com.bralefen.staggeredfeed

/**
 * One row of the staggered feed list: cards, tiles, feeds, activities, section titles, dispatch
 * channels and the top carousel. Sealed so StaggeredFeedAdapter.getViewType covers every kind.
 */
sealed class StaggeredFeedItem(val tag: Any? = null)
