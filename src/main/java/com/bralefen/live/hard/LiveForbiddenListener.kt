/*
 * Callback for a forbidden-stream push aimed at the current user.
 */
package com.bralefen.live.hard

import com.bralefen.push.PushLiveForbiddenBean

interface LiveForbiddenListener {

    /**
     * 禁播消息回调
     */
    fun onLiveForbidden(bean: PushLiveForbiddenBean?)
}
