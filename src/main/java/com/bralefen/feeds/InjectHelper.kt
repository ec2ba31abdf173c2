package com.bralefen.feeds

/** Holds what the app hands the feeds module at start (BaseApplication sets it). */
object InjectHelper {
    var feedsInterface: FeedsInterface? = null
}
