/*
 * Fallback AnchorHelper that knows no anchors: it returns no uids and an empty nickname, and
 * answers false to every anchor or block check.
 */
package com.bralefen.bossclub

/**
 * 超级贵族中间件默认配置
 */
object SimpleAnchorHelper : AnchorHelper {
    override fun getAnchorUids(): List<String> {
        return emptyList()
    }

    override fun getAnchorNickname(uid: String): String {
        return ""
    }

    override fun isAnchor(uid: String): Boolean {
        return false
    }

    override fun isBlocked(uid: String): Boolean {
        return false
    }
}
