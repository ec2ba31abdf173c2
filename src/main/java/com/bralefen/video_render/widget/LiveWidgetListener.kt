/*
 * Events a LiveWidget passes to its owner: size, buffering, errors, info, completion, SEI
 * metadata, target frames and render type.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.RenderItemInfo

interface LiveWidgetListener {
    fun onSizeChanged(width: Int, height: Int)
    fun onBufferingStart(uid: String?, sn: String?)
    fun onBufferingStop(uid: String?, sn: String?)
    fun onBufferingProgress(uid: String?, sn: String?, progress: Int)
    fun onError(what: Int, extra: Long)
    fun onInfo(what: Int, extra: Long)
    fun onCompletion()
    fun onSeiMeta(uid: String?, handle: Int, type: Long, bytes: ByteArray?)
    fun onTargetFrame(data: ByteArray?, width: Int, height: Int)
    /**
     * Sent through VideoRenderEngine.mainHandler after the first frame, and only once a render
     * type is known.
     */
    fun onRenderTypeReady(uid: String?, sn: String?, renderType: RenderItemInfo.RenderType)
}
