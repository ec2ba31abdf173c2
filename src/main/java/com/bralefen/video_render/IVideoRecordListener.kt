package com.bralefen.video_render

import java.nio.ByteBuffer

/**
 * Receives an encoder's output: the elementary stream, its end, errors and flags.
 */
interface IVideoRecordListener {
    fun onCapEs(outputFrame: ByteBuffer, i_nSize: Int, i_pts: Long, i_dts: Long, i_nFlag: Int)

    fun onEof()

    fun onError(pError: Int)

    fun onFlag(pWhatFlag: Int): Int
}
