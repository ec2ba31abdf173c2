package com.bralefen.main

/**
 * What the camera preview shown before going on mic reports: the link mode picked, or a tap on
 * the video, AR or audio choice.
 */
interface CameraPreviewCallback {
    fun onLinkModeSelected(mode: String)

    fun onVideoClicked()

    fun onArClicked()

    fun onAudioClicked()
}
