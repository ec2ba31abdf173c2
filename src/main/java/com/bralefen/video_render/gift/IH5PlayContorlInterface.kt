package com.bralefen.video_render.gift

import com.bralefen.info.H5PlayVideoInfo

/**
 * Control of a video a page asked to play.
 */
interface IH5PlayContorlInterface {
    /**
     * Whether this video is the one info describes.
     */
    fun isControlling(info: H5PlayVideoInfo?): Boolean
    fun pause()
    fun resume()
    fun setLooping(looping: Boolean)
}
