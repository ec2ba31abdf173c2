package com.bralefen.home.channels.hot

/**
 * One row of the hot list (each kind has its own view type); tag names the list a row
 * of several feeds belongs to, where it has one.
 */
sealed class HotItem(val tag: String? = null)
