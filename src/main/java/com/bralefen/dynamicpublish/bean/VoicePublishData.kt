package com.bralefen.dynamicpublish.bean

import com.bralefen.picturecreate.manager.PhotoItem

/** A dynamic with a voice recording (its file and duration) and photos. */
class VoicePublishData : TextPublishData() {
    var voicePath: String? = null
    var voiceDuration = 0L
    var pictures: ArrayList<PhotoItem> = ArrayList()

    var coordinate: String?
        get() = location
        set(value) {
            location = value
        }
}
