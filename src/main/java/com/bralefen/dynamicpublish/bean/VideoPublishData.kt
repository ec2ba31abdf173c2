package com.bralefen.dynamicpublish.bean

/**
 * A dynamic with a recorded video: the editor's id for it (pubId), the saved file, its cover,
 * size and duration (seconds), and the song it was sung to, if any.
 */
class VideoPublishData : TextPublishData() {
    var pubId: String? = null
    var savePath: String? = null
    var coverUrl: String? = null
    var width = 0
    var height = 0
    var duration = 0
    var songName: String? = null
    var songDesc: String? = null
    var hasSelected = false

    override fun toString(): String {
        return "VideoPublishData(pubId=$pubId, savePath=$savePath, coverUrl=$coverUrl, content=$content, " +
                "duration=$duration, songName=$songName, isPrivate=$isPrivate)"
    }
}
