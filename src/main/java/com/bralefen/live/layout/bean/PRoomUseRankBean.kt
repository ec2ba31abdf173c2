package com.bralefen.live.layout.bean

/**
 * A party room's contributor rank as its layout sends it: the room owner's uid and the avatar URLs
 * of the top contributors, in rank order.
 */
class PRoomUseRankBean {
    var author: String? = null
    var rankUserImages: MutableList<String>? = null
}
