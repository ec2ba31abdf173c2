package com.bralefen.proom.virtualview

/**
 * A seat child that follows the seat user's speaking state.
 */
interface ISpeakChange {
    fun setSpeaking(speaking: Boolean)

    fun refreshAnimation(visible: Boolean)

    fun onSpeakVolumeChange(speaking: Boolean) {
        setSpeaking(speaking)
    }

    /** A muted user does not speak; unmuting waits for the next volume report. */
    fun onSpeakMutedChange(muted: Boolean) {
        if (muted) setSpeaking(false)
    }
}
