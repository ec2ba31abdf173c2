package com.bralefen.feeds

/**
 * The view state of a linear feed item that outlives its view: whether its text is expanded
 * (isInside) and whether its second state is on (isSelected).
 */
data class LinearFeedState(val isInside: Boolean, val isSelected: Boolean)
