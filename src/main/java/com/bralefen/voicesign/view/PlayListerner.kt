package com.bralefen.voicesign.view

/**
 * Playback ticks from VoiceSignAudioPlayer: the remaining whole seconds when they change, and the
 * position in the audio on every advancing tick.
 */
interface PlayListerner {
    fun onTimeUpdate(time: Int)
    fun onProgress(duration: Int, position: Int)
}
