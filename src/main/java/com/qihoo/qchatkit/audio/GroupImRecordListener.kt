package com.qihoo.qchatkit.audio

/**
 * What GroupImAudioRecorder tells its listener about a group voice recording.
 */
interface GroupImRecordListener {
    fun recordShort()

    /** time is the milliseconds recorded so far */
    fun recordProcess(time: Long)

    fun recordError()

    /** time is the recording's length in milliseconds; recordFile is its path */
    fun recordFinish(time: Long, recordFile: String)
}
