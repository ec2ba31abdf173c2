/*
 * Pairs a required Unit value with a VoiceCallback.
 */
package com.bralefen.feeds.mvvm

data class VoiceCoverParams(
    val unit: Unit,
    val voiceCallback: VoiceCallback
)
