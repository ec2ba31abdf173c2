package com.qihoo.qchatkit.audio

/**
 * What the group chat hears from its recorder (GroupImRecorderManager).
 */
interface GroupImRecordCallback {
    /** the finger is on the talk button; recording starts if it stays */
    fun onReadyRecord()

    /** a take was finished: time in milliseconds, recordFile its path */
    fun onFinishRecord(time: Long, recordFile: String)
}
