/*
 * Receives a gift's progress from the renderers: errors at init, while rendering or while showing,
 * then start, frame progress, and finished followed by succeeded.
 */
package com.bralefen.video_render.gift

/**
 * How a gift renderer's show goes.
 */
interface GiftListener {
    fun onError(code: Int, msg: String?, extInfo: String?)
    fun onInitError(rootPathCode: Int, webrootDir: String?)
    fun onRenderError(code: Int, msg: String?)
    fun onWarning(code: Int, msg: String?)
    fun onShowStart()
    fun onProgress(frame: Int, frameCount: Int)
    fun onShowFinished()
    fun onShowSuccessed()
    fun onShowError(errorMsg: String)
}
