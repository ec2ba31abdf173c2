package com.bralefen.staggeredfeed.sub.feed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a staggered feed grid shows its items: the default grid, followed rooms, the city channel
 * (city corner text and background) or the school channel. Passed to fragments in their
 * arguments under "key_feed_grid_show_config".
 */
@Parcelize
enum class ShowConfig : Parcelable {
    DEFAULE_SHOWCONFIG,
    FOCUS_SHOWCONFIG,
    CITY_SHOWCONFIG,
    SCHOOL_SHOWCONFIG
}
