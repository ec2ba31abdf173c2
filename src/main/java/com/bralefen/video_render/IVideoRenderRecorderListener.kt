package com.bralefen.video_render

/**
 * The end of a recording of the rendered picture: the video and its thumbnail, or why it failed.
 */
interface IVideoRenderRecorderListener {
    enum class ErrorType {
        RecordError, RenderError
    }

    fun onSuccess(videoPath: String?, thumbPath: String?, resultCode: Int)

    fun onFailed(type: ErrorType, what: Int, extra: Int)
}
