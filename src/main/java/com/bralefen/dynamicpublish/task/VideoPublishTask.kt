/*
 * Uploads the recorded video, then its cover, one at a time, and only when both succeed adds their
 * URLs with the video's size, duration and song to the post's parameters.
 */
package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.VideoPublishData
import java.io.File

/** A dynamic with a recorded video: the video file and its cover are uploaded first. */
class VideoPublishTask(private val videoData: VideoPublishData) : PublishTask(videoData) {
    override val type = "video"

    override fun upload(params: MutableMap<String, String>, done: (String?) -> Unit) {
        uploadAll(listOf(File(videoData.savePath ?: "")), true) { video, failure ->
            if (video == null) {
                // A failed video upload ends here without trying the cover.
                done(failure)
                return@uploadAll
            }
            uploadAll(listOf(File(videoData.coverUrl ?: "")), false) { cover, coverFailure ->
                if (cover != null) {
                    params["video"] = video[0]
                    params["images"] = cover[0]
                    params["width"] = videoData.width.toString()
                    params["height"] = videoData.height.toString()
                    params["duration"] = videoData.duration.toString()
                    params["song"] = videoData.songName ?: ""
                }
                // Null when the cover uploaded, so the dynamic is posted; otherwise its message
                // fails the task.
                done(coverFailure)
            }
        }
    }
}
