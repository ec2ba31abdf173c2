/*
 * Callback that reports a lyric playback position for an id.
 */
package com.bralefen.proom

interface PRoomLyricListener {

    fun onLyricProgress(id: String, position: Long)
}
