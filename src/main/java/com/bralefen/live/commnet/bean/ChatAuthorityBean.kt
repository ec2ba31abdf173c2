package com.bralefen.live.commnet.bean

import com.lidroid.xutils.BaseBean

/**
 * A live room's comment settings: space is the least number of seconds between two comments of
 * one viewer (0: no limit), limit says who may comment, and words are the sensitive words that are
 * blocked in the room's comments.
 */
class ChatAuthorityBean : BaseBean() {
    var space: Int = 0
    var limit: Limit = Limit()
    var words: MutableList<String> = mutableListOf()
}
