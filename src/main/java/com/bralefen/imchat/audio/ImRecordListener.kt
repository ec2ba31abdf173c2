/*
 * Outcomes ImAudioRecorder delivers through its handler, with times in milliseconds.
 */
package com.bralefen.imchat.audio

/**
 * desc: IM录音回调
 */
interface ImRecordListener {
    fun recordShort()

    fun recordProcess(time: Long)

    fun recordError()

    fun recordFinish(time: Long, recordFile: String)
}
