/*
 * Gesture callbacks a record view fires to drive recording.
 */
package com.bralefen.imchat.audio

interface ImAudioActionListener {
    fun actionLongClick()
    fun actionUp()
    fun actionMove(out: Boolean)
    fun actionCancel()
    fun actionDown()
}
