/*
 * Callbacks for recording start, error, too-short recording, elapsed time and the finished file.
 */
package com.bralefen.voicesign.view

interface RecordListener {
    fun recordStart()
    fun recordError()
    fun recordShort()
    fun recordProcess(time: Long)
    fun recordFinish(time: Long, recordFile: String)
}
