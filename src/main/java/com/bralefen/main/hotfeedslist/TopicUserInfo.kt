package com.bralefen.main.hotfeedslist

/**
 * A user taking part in a hot-feeds topic: who, and whether they are live now (living 1).
 */
class TopicUserInfo {
    var uid: String? = null
    var nickname: String? = null
    var realName: String? = null
    var avatar: String? = null
    var living: Int = 0
}
