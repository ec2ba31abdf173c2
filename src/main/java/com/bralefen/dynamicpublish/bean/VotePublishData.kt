package com.bralefen.dynamicpublish.bean

import com.bralefen.picturecreate.manager.PhotoItem

/**
 * A dynamic with a vote: its subject is the content, then the options, the type (1 single choice,
 * more: up to that many choices), the close time in seconds and the photos in the grid's order.
 */
class VotePublishData : TextPublishData() {
    var photos: ArrayList<PhotoItem> = ArrayList()
    var voteType = 1
    var options: ArrayList<String> = ArrayList()
    var closeTime: Long = 0
}
