package com.bralefen.video_render.widget

/**
 * The face brightness the camera sees, in percent, and which channel it is read from.
 */
interface BrightnessListener {
    fun onBrightnessChanged(brightness: Int)

    fun onChannelInfo(info: String)
}
