package com.bralefen.main.home.bean

/**
 * Posted on the EventBus to bring a bottom tab of the home screen forward (MainActivity's tab
 * indexes: 0 square, 1 nearby, 3 follow, 4 me).
 */
data class TabEvent(val index: Int)
