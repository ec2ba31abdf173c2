package com.bralefen.feeds

/**
 * A row of a linear feed list; rows without a feed (placeholders) return null.
 */
interface IGetFeed {
    fun getFeed(): LinearFeed?
}
