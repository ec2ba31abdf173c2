package com.bralefen.home.channels.hot

/**
 * The hot list's guide on one cell ("N% of new users watched"): a part of the new users' guides
 * of playing lives in the list, so it shows only to users in that trial and within its limits per
 * launch and per day, and each showing counts against them.
 */
fun shouldMarkFirstFeedGrid(): Boolean {
    val manager = LiveAutoPlayManager.getInstance()
    return manager.isABTest() && manager.canShowGuide()
}

fun onTabGuideShown() {
    LiveAutoPlayManager.getInstance().recordGuideShow()
}
