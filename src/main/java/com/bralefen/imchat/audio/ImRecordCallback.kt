package com.bralefen.imchat.audio

/**
 * What the private chat hears from its recorder (ImRecorderManager).
 */
interface ImRecordCallback {
    /** the finger is on the talk button; recording starts if it stays */
    fun onReadyRecord()
}
