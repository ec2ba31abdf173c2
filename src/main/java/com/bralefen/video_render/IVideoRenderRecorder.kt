package com.bralefen.video_render

/**
 * Records the rendered picture (the small-video surface) with the players' sound into an MP4.
 */
interface IVideoRenderRecorder {
    fun setListener(listener: IVideoRenderRecorderListener)

    fun setAACStyle(aacStyle: Int)

    fun setEncoderType(encoderType: Int)

    fun setRecordOffsetY(offsetY: Int)

    fun start(videoPath: String)

    fun startRecordVideo(bitRate: Int, frameRate: Int, audioType: Int, linkOffsetY: Int, encoderType: Int)

    fun stopRecordVideo(isSave: Boolean)

    fun stop(isSave: Boolean, reslutCode: Int)
}
