/*
 * Say-hello voice extra; isPlaying is mutable and part of equality.
 */
package com.bralefen.sayhello.send

data class SayHelloVoice(
    val voiceInfo: SayHelloVoiceManager.VoiceInfo,
    var isPlaying: Boolean = false
) : SayHelloExtra()
