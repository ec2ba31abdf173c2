package com.qihoo.qchatkit.audio

/**
 * The gestures of the group chat's hold-to-talk button (GroupImRecordView).
 */
interface GroupImAudioActionListener {
    /** the finger went down on the button */
    fun actionDown()

    /** held long enough: recording starts */
    fun actionLongClick()

    /** out: the finger is off the button (letting go now cancels) */
    fun actionMove(out: Boolean)

    /** let go off the button, or the gesture was taken away: the take is dropped */
    fun actionCancel()

    /** let go on the button: the take is kept */
    fun actionUp()
}
