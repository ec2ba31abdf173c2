package com.bralefen.video_render

/**
 * The speaking volumes of the streams shown, polled while enabled.
 */
interface IVideoAudioVolumeListener {
    class AudioVolumeInfo(@JvmField val uid: String?, @JvmField val volume: Int)

    fun onAudioVolumeIndication(infos: Array<AudioVolumeInfo>)
}
