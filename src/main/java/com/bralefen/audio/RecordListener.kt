package com.bralefen.audio

/** Callbacks of a Recorder session: started, finished with its file, or failed. */
interface RecordListener {
    fun recordStart()
    fun recordFinish(duration: Long, path: String?)
    fun recordError()
}
