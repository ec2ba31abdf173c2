/*
 * Carries a single play-or-stop flag, read through isPlay.
 */
package com.bralefen.sayhello.send

class VoicePlayPayLoad(private val play: Boolean) {
    fun isPlay() = play
}
