/*
 * Callback fired when a word-packet view changes visibility.
 */
package com.bralefen.home

interface VisibleChangeListener {

    fun onVisibleChanged()
}
