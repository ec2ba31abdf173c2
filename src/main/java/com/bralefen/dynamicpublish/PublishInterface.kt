/*
 * Contract through which this module starts video recording, editing and publishing, checks drafts
 * and recording state, and opens or dismisses the publish, draft and share pages. The
 * implementation is supplied at runtime through PublishInject. startVideo, bindVideoControl and
 * publishVideo report through a VideoControlListener.
 */
package com.bralefen.dynamicpublish

import android.app.Activity

interface PublishInterface {

    fun startVideo(path: String, intro: String, type: Int, source: Int, flag: Int, actionListener: VideoControlListener)

    fun openPublishPage(activity: Activity, show: Boolean)

    fun dismissPublishPage(activity: Activity)

    fun isRecording(): Boolean

    fun hasDraft(path: String?): Boolean

    fun bindVideoControl(path: String, actionListener: VideoControlListener?): Boolean

    fun openDraftPage(activity: Activity, show: Boolean)

    fun publishVideo(path: String, uid: String?, tags: ArrayList<String>?, actionListener: VideoControlListener): Boolean

    fun openSharePage(activity: Activity, show: Boolean)

    /**
     * 启动视频编辑流程
     */
    fun startEditVideo(
        videoId: String,
        title: String?,
        tags: ArrayList<String>?,
        from: String?,
        goFocus: Boolean,
        hideUpload: Boolean
    ): Boolean
}
