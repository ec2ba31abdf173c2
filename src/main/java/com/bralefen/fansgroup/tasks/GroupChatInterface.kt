/*
 * Declares one method that opens the group chat from a Context.
 */
package com.bralefen.fansgroup.tasks

import android.content.Context

interface GroupChatInterface {
    /**
     * 接口跳转到粉丝专属群聊
     */
    fun openGroupChat(c: Context,s:Long)
}
