package com.bralefen.dynamicpublish.bean

import com.bralefen.picturecreate.manager.PhotoItem

/** A dynamic with photos, in the order the grid shows them; closable: its comments may be closed. */
class PicturePublishData : TextPublishData() {
    var photoList: ArrayList<PhotoItem> = ArrayList()
    var closable = false
}
