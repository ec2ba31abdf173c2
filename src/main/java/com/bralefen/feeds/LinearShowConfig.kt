package com.bralefen.feeds

/**
 * How a linear feed item is shown: the default list, text content lists, a dynamic's detail page
 * or the nearby dynamic list.
 */
enum class LinearShowConfig {
    DEFAULT,
    CONTENT,
    DETAIL,
    NEARBY_SHOWCONFIG_NEW
}
