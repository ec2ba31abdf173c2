package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.VoicePublishData
import java.io.File

/** A dynamic with a voice recording and photos: the recording, then the photos, are uploaded first. */
class VoicePublicTask(private val voiceData: VoicePublishData) : PublishTask(voiceData) {
    override val type = "voice"

    override fun upload(params: MutableMap<String, String>, done: (String?) -> Unit) {
        val voice = File(voiceData.voicePath ?: "")
        uploadAll(listOf(voice), false) { urls, failure ->
            if (urls == null) {
                done(failure)
                return@uploadAll
            }
            params["voice"] = urls[0]
            params["duration"] = voiceData.voiceDuration.toString()
            uploadPhotos(voiceData.pictures, params, done)
        }
    }
}
