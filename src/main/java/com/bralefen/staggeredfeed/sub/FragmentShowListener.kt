/*
 * Callback interface that receives a Boolean each time a visibility change is reported.
 */
package com.bralefen.staggeredfeed.sub

interface FragmentShowListener {
    fun onShowChanged(visible: Boolean)
}
