package com.bralefen.audio

/**
 * Callbacks from AudioPlayer. Each one is skipped when no listener is set.
 */
interface PlayListerner {
    /**
     * audio prepared, playback is about to start
     */
    fun onPlayStart()

    /**
     * audio play error, with the player's error type and code (-1 when starting failed)
     */
    fun onPlayError(what: Int?,extra: Int?)

    /**
     * audio play complete, or there is nothing to play
     */
    fun onPlayComplete()
}
