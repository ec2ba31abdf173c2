package com.bralefen.voicesign.view

/** What the voice signature recorder view asks of its recorder and player. */
interface AudioActionListener {
    fun onStartRecord()
    fun onStopRecord()
    fun onPlay()
    fun onStopPlay()
    fun onCancel()
}
