package com.bralefen.dynamicpublish

/**
 * Told how a recorded video's upload and publish go: progress of total, a failure of one kind with
 * its code, or success. The video is named by its id.
 */
interface VideoControlListener {
    fun onProgress(videoId: String?, total: Int, progress: Int)

    fun onFailed(videoId: String?, type: Int, errorCode: Int)

    fun onSuccess(videoId: String?)
}
