package com.bralefen.dynamicpublish.task

import com.bralefen.dynamicpublish.bean.PicturePublishData

/** A dynamic with photos: each is uploaded, in the grid's order, before the dynamic is posted. */
class PicturePublishTask(private val pictureData: PicturePublishData) : PublishTask(pictureData) {
    override val type = "picture"
    private var fromQuestionPublish = false

    /** The dynamic answers a question (it was published from one). */
    fun setFromQuestionPublish(fromQuestionPublish: Boolean) {
        this.fromQuestionPublish = fromQuestionPublish
    }

    override fun upload(params: MutableMap<String, String>, done: (String?) -> Unit) {
        params["closable"] = if (pictureData.closable) "1" else "0"
        params["from_question"] = if (fromQuestionPublish) "1" else "0"
        uploadPhotos(pictureData.photoList, params, done)
    }
}
