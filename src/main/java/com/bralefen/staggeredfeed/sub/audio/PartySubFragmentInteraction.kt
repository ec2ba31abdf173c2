/*
 * A callback that tells a party sub-fragment whether it is now visible.
 */
package com.bralefen.staggeredfeed.sub.audio

interface PartySubFragmentInteraction {
    fun onVisibilityChanged(visible: Boolean)
}
